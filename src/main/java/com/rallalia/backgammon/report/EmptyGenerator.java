package com.rallalia.backgammon.report;

import com.rallalia.backgammon.MainActivity;

/**
 * Used when the reporter makes no links: the share url is handed on unchanged.
 */
public class EmptyGenerator implements ILinkGenerator {
    private static final EmptyGenerator instance = new EmptyGenerator();

    public static EmptyGenerator getInstance() {
        return instance;
    }

    @Override
    public void generatorLink(String shareUserId, int shareType, String paramJsonStr, String contentUrl, String shareUrl) {
        MainActivity.getInstance().getShareManager().onGeneratorLinkCallBack(shareUrl);
    }
}
