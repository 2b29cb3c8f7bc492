/*
 * Share actions Unity requests; onGeneratorLinkCallBack receives links from an ILinkGenerator.
 */
package com.rallalia.backgammon.share;

public interface IShareManager {
    void share(String json);

    void createGeneratorLink(String json);

    void jumpOtherApp(String json);

    void onGeneratorLinkCallBack(String link);
}
