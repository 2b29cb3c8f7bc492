/*
 * Builds a share link and hands the result to the share manager.
 */
package com.rallalia.backgammon.report;

public interface ILinkGenerator {
    void generatorLink(String shareUserId, int shareType, String paramJsonStr, String contentUrl, String shareUrl);
}
