package zallenia.panoramondo;

/**
 * Callbacks that load the initial data and the data around a point.
 */
public interface AREvents {
    
    void initData();

    //includi dati dai dintorni
    void loadDataNearPoint();

}
