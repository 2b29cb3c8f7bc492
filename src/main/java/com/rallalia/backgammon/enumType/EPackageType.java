/*
 * Pairs each build name with the report and platform classes for that build. Both entries share
 * AppsFlyerReport and differ only in the platform class, GooglePlatform or OfficialPlatform. The
 * classes are held as Class objects rather than instances, so nothing is constructed here; whoever
 * reads them must create the objects.
 */
package com.rallalia.backgammon.enumType;

import com.rallalia.backgammon.platforms.GooglePlatform;
import com.rallalia.backgammon.platforms.OfficialPlatform;
import com.rallalia.backgammon.report.AppsFlyerReport;

/**
 * The builds of the app: the packageType string resource names one, and MainActivity builds its
 * report and platform classes.
 */
public enum EPackageType {
    GOOGLE_PLAY("google", AppsFlyerReport.class, GooglePlatform.class),
    OFFICIAL("official", AppsFlyerReport.class, OfficialPlatform.class);

    private final String packageName;
    private final Class<?> reportClass;
    private final Class<?> platformClass;

    EPackageType(String packageName, Class<?> reportClass, Class<?> platformClass) {
        this.packageName = packageName;
        this.reportClass = reportClass;
        this.platformClass = platformClass;
    }

    public String getPackageName() {
        return packageName;
    }

    public Class<?> getReportClass() {
        return reportClass;
    }

    public Class<?> getPlatformClass() {
        return platformClass;
    }
}
