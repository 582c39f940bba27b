package com.qualaro.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
    public String vendor = AppConstants.EMPTY_STRING;
    public String tags = AppConstants.EMPTY_STRING;
    public String subTitle;
    public String optionTitle = AppConstants.EMPTY_STRING;
    public List<Product> variants = new ArrayList<>();
    public List<ProductOption> options = new ArrayList<>();
    public boolean hasOptions;
    public boolean stockAvailable = true;
    public boolean enablePlusMinusView = true;
    public boolean favorite;
    public Integer reviewCount;
    public Double starRating;
    public OverlayImage overlayImage;
    public String variantTitle = AppConstants.EMPTY_STRING;
    public String sku = AppConstants.EMPTY_STRING;
    /** The variant's id in the store platform's admin API (a live video reserves by it). */
    public String admin_graphql_api_id = AppConstants.EMPTY_STRING;
    public String barcode = AppConstants.EMPTY_STRING;
    public String variantBasedMessage = AppConstants.EMPTY_STRING;
    public String prevOptionTitle = AppConstants.EMPTY_STRING;
    public List<String> imagesArray = new ArrayList<>();
    /** The price before option surcharges and quantity tiers. */
    public float originalSellingPrice;
    /** Quantity tiers: from each tier's quantity on, its price applies. */
    public List<DiscountTier> discounts = new ArrayList<>();

    /** An image shown over the product's picture, placed and sized by the store. */
    public static class OverlayImage {
        public String url;
        public int scalePercentage = 100;
        public boolean square;
        public int position;
    }

    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setHandle(String handle) { this.handle = handle; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setOptionString(String optionString) { this.optionString = optionString; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public float getRetailPrice() { return retailPrice; }
    public String getVendor() { return vendor; }
    public String getImageUrl() { return imageUrl; }
    /** The product's page on the store's website; null without a handle. */
    public String getProductURL() { return handle == null || handle.isEmpty() ? null : AppConstants.STORE_URL + "/products/" + handle; }
    public double getAverageRating() { return starRating == null ? 0 : starRating; }
    public Float getSellingPrice() { return sellingPrice; }
    public void setSellingPrice(float sellingPrice) { this.sellingPrice = sellingPrice; }
    public float getOriginalSellingPrice() { return originalSellingPrice; }
    public List<DiscountTier> getDiscountArrayList() { return discounts; }
    public String getCampaignId() { return campaignId; }
    public Integer getCombine() { return combine; }
    public Integer getMultiple() { return multiple; }
    public Integer getMin_inventory_quantity() { return min_inventory_quantity; }
    public void setMin_inventory_quantity(int min) { min_inventory_quantity = min; }
    public Integer getMax_inventory_quantity() { return max_inventory_quantity; }
    public void setMax_inventory_quantity(int max) { max_inventory_quantity = max; }
    public boolean isMinInventoryQuantityIsNull() { return min_inventory_quantity == null; }
    public boolean isMaxInventoryQuantityIsNull() { return max_inventory_quantity == null; }
    public String getOptionTitle() { return optionTitle; }
    public void setOptionTitle(String optionTitle) { this.optionTitle = optionTitle; }
    public boolean isHasOptions() { return hasOptions; }
    public boolean isStockAvailable() { return stockAvailable; }
    public void setStockAvailable(boolean stockAvailable) { this.stockAvailable = stockAvailable; }
    public void setIsStockAvailable(boolean stockAvailable) { this.stockAvailable = stockAvailable; }
    public void setAvailableQuantity(int availableQuantity) { this.availableQuantity = availableQuantity; }
    public String getVariantId() { return variantID; }

    /** Whether every option that is not optional or custom has a chosen value. */
    public boolean isAllOptionsSelected() {
        for (ProductOption option : options) {
            if (!option.optional && !option.isCustomOption() && option.selectedOptionValue == null) {
                return false;
            }
        }
        return true;
    }

    /** Records (or, unchecked, drops) the hidden product that a custom option's value adds to the line. */
    public void setCustomAttributesForHiddenProducts(OptionValue value, ProductOption option, boolean checked, Object extra) {
        if (value == null || value.hiddenProductId.isEmpty()) {
            return;
        }
        try {
            JSONObject hidden = customAttributes.optJSONObject("vjr_hidden_products");
            if (hidden == null) {
                hidden = new JSONObject();
                customAttributes.put("vjr_hidden_products", hidden);
            }
            if (checked) {
                // A checkbox's checked values each keep their hidden product under the option's name.
                hidden.accumulate(option.name, value.hiddenProductId);
            } else if (option.selectedOptionValue == value) {
                hidden.put(option.name, value.hiddenProductId);
            } else {
                hidden.remove(option.name);
            }
        } catch (org.json.JSONException ignored) {
            // Keys are never null here.
        }
    }
    public boolean isEnablePlusMinusView() { return enablePlusMinusView; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    /** One more, unless the stock or the store's maximum is reached; false when it is. */
    public boolean incrementQuantity() {
        int limit = max_inventory_quantity != null ? Math.min(max_inventory_quantity, availableQuantity) : availableQuantity;
        if (quantity + 1 > limit) {
            return false;
        }
        quantity++;
        return true;
    }

    /** One fewer, down to none; false when there is none to take. */
    public boolean decrementQuantity() {
        if (quantity <= 0) {
            return false;
        }
        quantity--;
        return true;
    }
}
