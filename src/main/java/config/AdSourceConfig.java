package config;

/**
 * One entry of a placement's priority list: the factory to ask ("1001" AdMob, "1001_open" AdMob
 * app-open, "1002" MAX) and the ad unit id ("" = the factory's default unit for the scene).
 */
public class AdSourceConfig {
    public String providerId;
    public String sourceId;

    public AdSourceConfig() {
    }

    public AdSourceConfig(String providerId, String sourceId) {
        this.providerId = providerId;
        this.sourceId = sourceId;
    }
}
