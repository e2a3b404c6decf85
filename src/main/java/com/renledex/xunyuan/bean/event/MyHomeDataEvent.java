package com.renledex.xunyuan.bean.event;

/**
 * Tells the My tab what changed: the account's data, and the works of which product types.
 */
public class MyHomeDataEvent {
    private boolean mainAcountDataChange;
    private boolean fragmentChange;
    private int productType;

    public boolean isMainAcountDataChange() {
        return mainAcountDataChange;
    }

    public void setMainAcountDataChange(boolean mainAcountDataChange) {
        this.mainAcountDataChange = mainAcountDataChange;
    }

    public void setFragmentChange(boolean fragmentChange) {
        this.fragmentChange = fragmentChange;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
