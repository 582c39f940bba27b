/*
 * Works out the price of one cart line. With no discount tiers, it takes the first fetched product
 * with the same id and starts from the line's original selling price, applying each option value
 * whose id appears in the line's option string. When any value matches, it returns a new Product;
 * otherwise it returns the input. With tiers, it writes a quantity-based tier price into the given
 * product. Exceptions are printed, and the input product is returned.
 */
package app.engagement;

import com.qualaro.model.OptionValue;
import com.qualaro.model.Product;
import com.qualaro.model.ProductOption;
import com.qualaro.model.DiscountTier;

import java.util.List;
import java.util.regex.Pattern;

public class PriceResolver {
    public static Product resolveProductPrice(Product product, List<Product> fetchedProducts) {
        try {
            if (product.getDiscountArrayList() == null || product.getDiscountArrayList().size() == 0) {
                Product variantProduct = null;
                for (Product p : fetchedProducts) {
                    if (p.getProductID().equals(product.getProductID())) {
                        // Every chosen option value adjusts the price; the line's stock is the least of theirs.
                        for (ProductOption option : p.options) {
                            for (OptionValue value : option.getOptionValues()) {
                                if (containsId(product.optionString, String.valueOf(value.getProductOptionValueId()))) {
                                    if (variantProduct == null) {
                                        variantProduct = new Product();
                                        variantProduct.setSellingPrice(product.getOriginalSellingPrice());
                                        // Seeding with MAX_VALUE makes the first Math.min take the
                                        // first matched value's quantity.
                                        variantProduct.availableQuantity = Integer.MAX_VALUE;
                                    }
                                    // Only an exact "-" prefix subtracts; any other prefix adds.
                                    // For example, an original price of 100 with a "-" 10 value
                                    // and a "+" 5 value gives 95.
                                    if (value.getPricePrefix().equals("-")) {
                                        variantProduct.setSellingPrice(variantProduct.getSellingPrice() - value.getSellingPrice());
                                    } else {
                                        variantProduct.setSellingPrice(variantProduct.getSellingPrice() + value.getSellingPrice());
                                    }
                                    // A non-numeric quantity makes parseInt throw, so the catch
                                    // returns the unmodified product.
                                    variantProduct.availableQuantity = Math.min(variantProduct.availableQuantity, Integer.parseInt(value.getQuantity()));
                                }
                            }
                        }
                        if (variantProduct != null) {
                            return variantProduct;
                        }
                        // only the first product with a matching id is considered
                        break;
                    }
                }
            } else {
                float mrp = calculateDiscountPrice(product);
                // A result of zero or less, such as -1 left by an exception before any tier
                // matched, leaves the price unchanged.
                if (mrp > 0)
                    product.setSellingPrice(mrp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }


    private static boolean containsId(String source, String id) {
        // The lookarounds stop a match when the id is flanked by a letter or digit, so 12 matches
        // in "12,34" but not in "112".
        return Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(id) + "(?![A-Za-z0-9])").matcher(source).find();
    }

    private static float calculateDiscountPrice(Product product) {
        float discountPrice = -1;
        try {
            Boolean isValid = false;
            // Tiers are scanned in list order, and the last met threshold wins. With tiers 5→9.0
            // and 10→8.0, a quantity of 12 gives 8.0.
            for (DiscountTier dw : product.getDiscountArrayList()) {
                if (product.getQuantity() >= dw.getDiscountQuantity()) {
                    discountPrice = dw.getDiscountPrice();
                    isValid = true;
                }
            }
            // When no threshold is met, the original selling price is used.
            if (!isValid)
                discountPrice = product.getOriginalSellingPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discountPrice;
    }
}
