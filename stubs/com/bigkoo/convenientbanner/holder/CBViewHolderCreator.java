/*
 * Stand-in for CBViewHolderCreator of ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which
 * no registry serves: gives a new Holder for each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {

    Holder<T> createHolder();
}
