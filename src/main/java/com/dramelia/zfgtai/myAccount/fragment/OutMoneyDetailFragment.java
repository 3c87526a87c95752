/*
 * Selects the expense-record variant of BaseMoneyDetailFragment by returning the type key "out".
 */
package com.dramelia.zfgtai.myAccount.fragment;

/**
 * 支出记录
 * 
 */
public class OutMoneyDetailFragment extends BaseMoneyDetailFragment {

    @Override
    public String getType()
    {
        return "out";
    }
}
