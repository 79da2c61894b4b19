/*
 * A one-argument lookup from a picked dialog item to the brands of the industry that the item's id
 * names. It scans the industry list in order and never returns null.
 */
package com.zs0760.ime.ui;

import com.zs0760.ime.api.model.Brand;
import com.zs0760.ime.api.model.IndustryInfo;
import com.zs0760.ime.viewmodel.DialogChooseItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;

/**
 * Finds the brands of the picked industry by comparing the string form of industry_id with the
 * item id.
 */
final class BrandsOfIndustry extends Lambda<List<Brand>> implements Function1<DialogChooseItem, List<Brand>> {
    final List<IndustryInfo> industries;

    BrandsOfIndustry(List<IndustryInfo> list) {
        super(1);
        // The list is held as given, not copied, so later changes to it affect later lookups.
        this.industries = list;
    }

    @Override
    public final List<Brand> invoke(DialogChooseItem dialogChooseItem) {
        IndustryInfo robj;
        // A null item throws NullPointerException before the scan starts.
        Intrinsics.checkNotNullParameter(dialogChooseItem, "dialogItem");
        Iterator<IndustryInfo> it = this.industries.iterator();
        // The first match wins if two industries share an id.
        while (true) {
            if (!it.hasNext()) {
                robj = null;
                break;
            }
            robj = it.next();
            // Ids are compared as text: industry_id 12 matches item id "12" but not "012" or "
            // 12".
            if (Intrinsics.areEqual(String.valueOf(robj.getIndustry_id()), dialogChooseItem.getItemId())) {
                break;
            }
        }
        IndustryInfo industryInfo = robj;
        List<Brand> list2;
        // An unknown id or a null brand list both give an empty list, never null.
        if (industryInfo != null) {
            // The brand list is returned as stored, not copied.
            list2 = industryInfo.getBrand_list();
            if (list2 == null) {
                list2 = CollectionsKt.emptyList();
            }
        } else {
            list2 = CollectionsKt.emptyList();
        }
        return list2;
    }
}
