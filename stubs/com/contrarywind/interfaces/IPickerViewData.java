// Stand-in for PickerView 4.x (com.contrarywind.interfaces): items that give their own picker text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
