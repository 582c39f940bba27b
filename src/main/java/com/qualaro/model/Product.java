package com.qualaro.model;

import org.json.JSONObject;

/**
 * A product, or a line of the local cart: the product with the chosen variant and quantity.
 */
public class Product {
    public String productID = AppConstants.EMPTY_STRING;
    public String variantID = AppConstants.EMPTY_STRING;
    public String name = AppConstants.EMPTY_STRING;
    public String handle = AppConstants.EMPTY_STRING;
    public String imageUrl = AppConstants.EMPTY_STRING;
    public String optionString = AppConstants.EMPTY_STRING;
    public JSONObject customAttributes = new JSONObject();
    public String campaignId;
    public int quantity;
    public int availableQuantity;
    public float sellingPrice;
    public float retailPrice;
    public Integer combine;
    public Integer multiple;
    private Integer min_inventory_quantity;
    private Integer max_inventory_quantity;

    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public float getRetailPrice() { return retailPrice; }
    public Float getSellingPrice() { return sellingPrice; }
    public String getCampaignId() { return campaignId; }
    public Integer getCombine() { return combine; }
    public Integer getMultiple() { return multiple; }
    public Integer getMin_inventory_quantity() { return min_inventory_quantity; }
    public void setMin_inventory_quantity(int min) { min_inventory_quantity = min; }
    public Integer getMax_inventory_quantity() { return max_inventory_quantity; }
    public void setMax_inventory_quantity(int max) { max_inventory_quantity = max; }
    public boolean isMinInventoryQuantityIsNull() { return min_inventory_quantity == null; }
    public boolean isMaxInventoryQuantityIsNull() { return max_inventory_quantity == null; }
}
