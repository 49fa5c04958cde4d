/*
 * Holds one product entry: an id, banner resource, name and price fixed at construction, plus a
 * mutable badge flag and badge text. Value equality, hashing and the string form cover only the
 * four constructor fields.
 */
package com.app.feature.turntable.action.model;

import kotlin.jvm.internal.Intrinsics;

public final class Product {

    public final String productId;

    public final String getProductId() {
        return productId;
    }
    
    public final int bannerRes;

    public final int getBannerRes() {
        return bannerRes;
    }

    public final String name;

    public final String getName() {
        return name;
    }

    public final int price;

    public final int getPrice() {
        return price;
    }

    /**
     * Starts as an empty string and, like badge, is left out of equals and hashCode, so two
     * products that differ only in badge compare equal.
     */
    public String badgeText = "";

    /**
     * isBadge returns the boolean flag; getBadge returns badgeText.
     */
    public final boolean isBadge() {
        return badge;
    }

    public boolean badge;

    public final String getBadge() {
        return badgeText;
    }

    public Product(String productId, int bannerRes, String name, int price) {
        this.productId = productId;
        this.bannerRes = bannerRes;
        this.name = name;
        this.price = price;
    }
    
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Product) {
                Product it = (Product)object;
                if (Intrinsics.areEqual(this.productId, it.productId)) {
                    if (this.bannerRes == it.bannerRes) {
                        if (Intrinsics.areEqual(this.name, it.name)) {
                            if (this.price == it.price) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }
    
    public int hashCode() {
        String productId = this.productId;
        // Null fields hash as 0; with id null, bannerRes 1, name null and price 2, the result is
        // ((0*31+1)*31+0)*31+2 = 963.
        int result = ((productId != null ? productId.hashCode() : 0) * 31 + Integer.hashCode(this.bannerRes)) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31 + Integer.hashCode(this.price);
        return result;
    }
    
    public String toString() {
        return "Product(id=" + this.productId + ", bannerRes=" + this.bannerRes + ", name=" + this.name + ", price=" + this.price + ")";
    }
}
