/*
 * Groups the sections one home screen load needs: an air state, a banner, a list of access-control
 * entries and a list of version statuses. Each section is an independent field, and any of them
 * may be null if it was never set.
 */
package com.alvavo.cloud.vo;

import java.util.List;

public class HomeInfo {
    private AirInfo airInfo;
    private BannerInfo bannerInfo;
    /**
     * A list despite the singular name, so it may hold zero or more entries.
     */
    private List<AclInfo> aclInfo;
    private List<VersionStatusInfo> versionStatus_1;

    public AirInfo getAirInfo() {
        return airInfo;
    }

    public void setAirInfo(AirInfo airInfo) {
        this.airInfo = airInfo;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public List<AclInfo> getAclInfo() {
        return aclInfo;
    }

    public void setAclInfo(List<AclInfo> aclInfo) {
        this.aclInfo = aclInfo;
    }

    public List<VersionStatusInfo> getVersionStatus_1() {
        return versionStatus_1;
    }

    public void setVersionStatus_1(List<VersionStatusInfo> versionStatus_1) {
        this.versionStatus_1 = versionStatus_1;
    }

}
