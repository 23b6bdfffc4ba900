package com.garvalio.saishiyugu;

import android.widget.EditText;

import com.garvalio.baseframe.picker.PickerTool;
import com.garvalio.baseframe.utils.EditTextUtil;
import com.garvalio.baseframe.utils.JSONTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the jobs rest on: reading answers that lack a field, the money and password inputs, and
 * the region data that the start loads.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void answersMissingAFieldReadAsEmptyNeverNull() throws Exception {
        JSONObject user = JSONTools.parseJSON("{\"id\":7,\"isVip\":null,\"level\":\"2\"}");
        assertEquals("", JSONTools.getString(user, "isVip"));
        assertEquals("", JSONTools.getString(user, "phone"));
        assertEquals(-1, JSONTools.getInt(user, "isCan", -1));
        assertEquals(0, JSONTools.parseJSON("not json").length());
        assertEquals(0, JSONTools.parseArray(null).length());
        assertEquals(0, JSONTools.getJSONArray(user, "list").length());
        assertEquals(0, JSONTools.getJSONObject(JSONTools.parseArray("[1]"), 0).length());
        assertEquals("{\"a\":1}", JSONTools.getString(JSONTools.parseArray("[{\"a\":1}]"), 0));
        assertEquals("2", JSONTools.getString("{\"level\":\"2\"}", "level"));
    }

    @Test
    public void moneyKeepsTwoDecimalsAndPasswordsLoseSpaces() {
        EditText amount = new EditText(Ui.app());
        EditTextUtil.setDecimal(amount, 2);
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());

        EditText password = new EditText(Ui.app());
        EditTextUtil.setPwdWatcher(password);
        password.setText(" ab c123 ");
        assertEquals("abc123", password.getText().toString());
    }

    @Test
    public void theStartLoadsProvincesCitiesAndAreasInStep() {
        PickerTool picker = MYApplication.getPickerTool();
        assertEquals(4, picker.getProvinces().size());
        assertEquals("广东省", picker.getProvinces().get(3).toString());
        assertEquals("[广州市, 深圳市]", picker.getCitys().get(3).toString());
        assertEquals("[罗湖区, 福田区, 南山区]", picker.getArea().get(3).get(1).toString());
        picker.initRegions(Ui.app());
        assertEquals(440300, picker.getCityRegions().get(3).get(1).id);
        assertTrue(picker.getAreaRegions().get(0).get(0).size() == 3);
    }
}
