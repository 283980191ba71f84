package unnamed;

/** The ad config that the server keeps for one package. */
public class AppConfigData {

    private int adType;
    private String adSetting;
    private String facebookAdId;
    private String extraSetting;

    public int getAdType() {
        return adType;
    }

    public String getAdSetting() {
        return adSetting;
    }

    public String getFacebookAdId() {
        return facebookAdId;
    }

    public String getExtraSetting() {
        return extraSetting;
    }
}
