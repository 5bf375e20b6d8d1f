/*
 * Wraps one product offer with popup settings and hands the product out with those settings copied
 * onto it.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PopUpMicroPaymentHTTP {

    @SerializedName("Product")
    @Expose
    private MicroPaymentsHTTP product;
    @SerializedName("ShowPopup")
    @Expose
    private boolean showPopup;
    @SerializedName("TopText")
    @Expose
    private String topText;

    /**
     * 
     * @return
     *     The product
     */
    public MicroPaymentsHTTP getProduct() {

        // Each call copies this wrapper's topText and showPopup into the product, replacing the
        // product's own values. A null product is returned as null with nothing copied. Changes
        // made here through setTopText or setShowPopup reach the product only on the next call.
        if(product != null) {
            product.setTopText(topText);
            product.setShowPopup(showPopup);
        }

        return product;
    }

    /**
     * 
     * @return
     *     The showPopup
     */
    public boolean isShowPopup() {
        return showPopup;
    }

    public String getTopText() {
        return topText;
    }

    /**
     * 
     * @param product
     *     The Product
     */
    public void setProduct(MicroPaymentsHTTP product) {
        this.product = product;
    }

    /**
     * 
     * @param showPopup
     *     The ShowPopup
     */
    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

}
