package com.rallalia.backgammon.report;

/**
 * Used when the reporter knows no attribution state.
 */
public class DefaultStartup implements IStartup {
    private static final DefaultStartup instance = new DefaultStartup();

    public static DefaultStartup getInstance() {
        return instance;
    }

    @Override
    public String getAfStateInfo() {
        return "";
    }
}
