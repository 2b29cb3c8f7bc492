/*
 * Supplies attribution state text; DefaultStartup returns an empty string.
 */
package com.rallalia.backgammon.report;

public interface IStartup {
    String getAfStateInfo();
}
