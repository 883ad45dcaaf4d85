/*
 * A mall tab that adds nothing beyond a null header.
 */
package com.drasatra.fragment;

/**
 * <米客商城>
 */
public class MallFragment extends AbsFragment {

    @Override
    public String getHeader() {
        return null;
    }
}
