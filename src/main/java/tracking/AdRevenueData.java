package tracking;

/**
 * One paid impression: value in the network's currency units and where it came from.
 */
public class AdRevenueData {
    public double revenue;
    public String network;
    public String adFormat;
    public String adUnitId;
    public String mediation;

    public AdRevenueData() {
    }
}
