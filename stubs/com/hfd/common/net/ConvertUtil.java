/*
 * Stand-in for the maker's common library: gives the data of an answer whose code says success
 * (200), else null.
 */
package com.hfd.common.net;

import android.content.Context;

import com.hfd.common.model.UpdateModel;

public class ConvertUtil<T> {

    public ConvertUtil(Context context) {
    }

    @SuppressWarnings("unchecked")
    public T convert(UpdateModel model) {
        if (model == null || model.getCode() != 200) {
            return null;
        }
        return (T) model.getData();
    }
}
