/*
 * Drives the address screens end to end against the shop server: the list, the type chooser, the
 * physical and virtual add and update forms, deletion, and the prize address picker. Each test
 * logs in as a different phone number, works through the screens the way a user would, then checks
 * both the rows shown and the server's stored `Address` records, read by index in insertion order.
 * The list only reloads when its activity is paused and resumed, so each round of saves ends with
 * that cycle before rows are read. The private helpers at the end find spinner items, the action
 * bar's right button and the laid-out list rows.
 */
package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.view.user.AddrAddSelectTypeActivity;
import com.bravetia.duobao.view.user.AddressListActivity;
import com.bravetia.duobao.view.user.AddressLocalAddActivity;
import com.bravetia.duobao.view.user.AddressLocalUpdateActivity;
import com.bravetia.duobao.view.user.AddressSelectActivity;
import com.bravetia.duobao.view.user.AddressVirtualAddActivity;
import com.bravetia.duobao.view.user.AddressVirtualUpdateActivity;
import com.bravetia.duobao.widget.SwitchView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Address;

/** Addresses: physical (area spinners) and virtual (phone + operator), from the Me tab's address list. */
public class AddressTest extends ShopTestBase {

    @Test
    public void physicalAddressesAddedEditedMadeDefaultAndDeleted() {
        // The address records asserted below are read from the server by index, so they are the
        // ones this login adds, in the order added.
        loginAs("13800000001");
        ActivityController<AddressListActivity> ctl = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = ctl.get();
        // Waiting for the empty tip means the first load has finished before the add form is
        // opened.
        waitFor("the empty list", () -> list.findViewById(R.id.list_empty_tips).isShown());

        // the form's own checks, then a first address (the form starts as default)
        AddressLocalAddActivity add = openAdd(list, R.id.add_local_addr, AddressLocalAddActivity.class);
        // More than one entry means the province list has arrived; until then picking a province
        // would find nothing.
        waitFor("the provinces", () -> ((Spinner) add.findViewById(R.id.provinceSpinner)).getCount() > 1);
        // The form checks its fields in a fixed order: name, then province, then area. Each tap of
        // ✓ below fills exactly one more gap.
        clickRight(add);
        assertEquals("请输入收货人姓名", lastToast());
        type(add, R.id.addr_name, "张三");
        type(add, R.id.addr_celphone, "13800000001");
        clickRight(add);
        assertEquals("请选择省份", lastToast());
        pick(add, R.id.provinceSpinner, "广东省");
        pick(add, R.id.citySpinner, "深圳市");
        clickRight(add);
        // A province and city alone are not enough: the missing county gives "请选择地区".
        assertEquals("请选择地区", lastToast());
        pick(add, R.id.countySpinner, "南山区");
        type(add, R.id.addr_detail, "科技路1号");
        clickRight(add);
        // The form only finishes once the save succeeds, so its finishing is the signal to go on.
        waitFor("the new address", () -> add.isFinishing());
        assertEquals("新增地址成功", lastToast());

        // a second one, also default: it takes the default over
        AddressLocalAddActivity add2 = openAdd(list, R.id.add_local_addr, AddressLocalAddActivity.class);
        waitFor("the provinces", () -> ((Spinner) add2.findViewById(R.id.provinceSpinner)).getCount() > 1);
        type(add2, R.id.addr_name, "李四");
        type(add2, R.id.addr_celphone, "13800000009");
        // a city of another province first: the new province's city is chosen afresh
        pick(add2, R.id.provinceSpinner, "广东省");
        pick(add2, R.id.citySpinner, "广州市");
        // Switching province after a city was chosen makes the city spinner reload with the new
        // province's cities.
        pick(add2, R.id.provinceSpinner, "北京市");
        Spinner city = add2.findViewById(R.id.citySpinner);
        waitFor("北京市's cities", () -> indexOf(city, "北京市") >= 0);
        // The reloaded spinner may already select 北京市 on its own, so it is only picked when it
        // does not.
        if (!"北京市".equals(String.valueOf(city.getSelectedItem()))) {
            pick(add2, R.id.citySpinner, "北京市");
        }
        pick(add2, R.id.countySpinner, "朝阳区");
        type(add2, R.id.addr_detail, "建国路2号");
        clickRight(add2);
        waitFor("the second address", () -> add2.isFinishing());

        // The list reloads on resume, which is how the two saved addresses show up.
        ctl.pause().resume();
        waitFor("two rows", () -> rows(list).size() == 2);
        assertEquals("广东省深圳市南山区 科技路1号", text(rows(list).get(0), R.id.addr_text));
        // The second address was saved as default too, so it has taken the mark from the first;
        // rows keep insertion order.
        assertFalse(rows(list).get(0).findViewById(R.id.is_default).isShown());
        assertTrue(rows(list).get(1).findViewById(R.id.is_default).isShown());

        // edit the first: the form comes back filled, areas included; make it default again
        press(rows(list).get(0).findViewById(R.id.addr_edit_btn));
        AddressLocalUpdateActivity edit = follow(list, AddressLocalUpdateActivity.class);
        // The areas load one level after another, so the county spinner is the last to show the
        // saved value.
        waitFor("the saved areas", () -> "南山区".equals(String.valueOf(
                ((Spinner) edit.findViewById(R.id.countySpinner)).getSelectedItem())));
        assertEquals("张三", ((EditText) edit.findViewById(R.id.addr_name)).getText().toString());
        assertEquals("深圳市", String.valueOf(((Spinner) edit.findViewById(R.id.citySpinner)).getSelectedItem()));
        pick(edit, R.id.countySpinner, "福田区");
        type(edit, R.id.addr_detail, "深南大道3号");
        // The update form of a non-default address starts with the switch off; this press turns it
        // on.
        press(edit.findViewById(R.id.is_default));
        clickRight(edit);
        waitFor("the change", () -> edit.isFinishing());

        Address first = server.shop().addresses.get(0);
        // After 福田区 is picked, the stored district id must be 440304. Default is stored as 1 and
        // not default as -1, and only one address keeps 1.
        assertEquals(440304, first.disId);
        assertEquals("深南大道3号", first.detail);
        assertEquals(1, first.isDefault);
        assertEquals(-1, server.shop().addresses.get(1).isDefault);
        ctl.pause().resume();
        waitFor("the changed row", () -> rows(list).size() == 2
                && "广东省深圳市福田区 深南大道3号".equals(text(rows(list).get(0), R.id.addr_text)));
        assertTrue(rows(list).get(0).findViewById(R.id.is_default).isShown());

        // delete the second after the confirmation
        press(rows(list).get(1).findViewById(R.id.addr_del_btn));
        // Deletion only happens after the confirmation dialog's positive button is pressed.
        press(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("one row left", () -> rows(list).size() == 1);
        assertEquals(1, server.shop().addresses.size());
        assertEquals("张三", text(rows(list).get(0), R.id.addr_name));

        // the session has ended meanwhile: the list opened again ends its loading on the refusal
        synchronized (server.shop()) {
            // With the sessions cleared, the server refuses the logged-in user's requests.
            server.shop().sessions.clear();
        }
        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // The latest dialog right after setup is the list's loading dialog, which must close even
        // though the load was refused.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor("the loading's end", () -> !loading.isShowing());
        assertTrue(again.findViewById(R.id.list_empty_tips).isShown());
    }

    @Test
    public void virtualAddressesAddedEditedMadeDefaultAndDeleted() {
        loginAs("13800000002");
        ActivityController<AddressListActivity> ctl = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = ctl.get();
        waitFor("the empty list", () -> list.findViewById(R.id.list_empty_tips).isShown());

        AddressVirtualAddActivity add = openAdd(list, R.id.add_virtual_addr, AddressVirtualAddActivity.class);
        // The virtual form checks the phone first, then the operator.
        clickRight(add);
        assertEquals("请输入手机号码", lastToast());
        type(add, R.id.addr_celphone, "13800000002");
        clickRight(add);
        assertEquals("请选择运营商", lastToast());
        ((RadioGroup) add.findViewById(R.id.addr_operator)).check(R.id.addr_operator_yd);
        clickRight(add);
        waitFor("the new address", () -> add.isFinishing());
        assertEquals("新增地址成功", lastToast());

        AddressVirtualAddActivity add2 = openAdd(list, R.id.add_virtual_addr, AddressVirtualAddActivity.class);
        type(add2, R.id.addr_celphone, "13300000003");
        ((RadioGroup) add2.findViewById(R.id.addr_operator)).check(R.id.addr_operator_dx);
        press(add2.findViewById(R.id.is_default));
        clickRight(add2);
        waitFor("the second address", () -> add2.isFinishing());

        ctl.pause().resume();
        waitFor("two rows", () -> rows(list).size() == 2);
        assertEquals("13800000002(移动)", text(rows(list).get(0), R.id.vphone));
        // Besides the phone, the row shows the account's id, 100002 for this login.
        assertEquals("100002", text(rows(list).get(0), R.id.vuserid));
        assertTrue(rows(list).get(0).findViewById(R.id.is_defaultv).isShown());
        assertEquals("13300000003(电信)", text(rows(list).get(1), R.id.vphone));
        assertFalse(rows(list).get(1).findViewById(R.id.is_defaultv).isShown());

        // edit the second: operator, and make it the default
        press(rows(list).get(1).findViewById(R.id.vaddr_edit_btn));
        AddressVirtualUpdateActivity edit = follow(list, AddressVirtualUpdateActivity.class);
        waitFor("the saved address", () -> "13300000003".equals(
                ((EditText) edit.findViewById(R.id.addr_celphone)).getText().toString()));
        assertEquals(R.id.addr_operator_dx, ((RadioGroup) edit.findViewById(R.id.addr_operator)).getCheckedRadioButtonId());
        ((RadioGroup) edit.findViewById(R.id.addr_operator)).check(R.id.addr_operator_lt);
        // The edit form of a non-default address starts off; pressing it makes this one default.
        assertEquals(SwitchView.STATE_SWITCH_OFF, ((SwitchView) edit.findViewById(R.id.is_default)).getState());
        press(edit.findViewById(R.id.is_default));
        clickRight(edit);
        waitFor("the change", () -> edit.isFinishing());
        assertEquals(2, server.shop().addresses.get(1).operator);
        assertEquals(1, server.shop().addresses.get(1).isDefault);
        assertEquals(-1, server.shop().addresses.get(0).isDefault);

        ctl.pause().resume();
        waitFor("the changed rows", () -> rows(list).size() == 2
                && "13300000003(联通)".equals(text(rows(list).get(1), R.id.vphone)));
        assertTrue(rows(list).get(1).findViewById(R.id.is_defaultv).isShown());
        assertFalse(rows(list).get(0).findViewById(R.id.is_defaultv).isShown());

        // a virtual row is deleted through the same path as a physical one
        press(rows(list).get(0).findViewById(R.id.vaddr_del_btn));
        press(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("one row left", () -> rows(list).size() == 1);
        // The default one was edited to be the second record, and the first was deleted, so the
        // second is what remains.
        assertEquals("13300000003", server.shop().addresses.get(0).celphone);
    }

    /** A prize's address: the select screen lists the kind the goods needs, a tap and a confirm return it. */
    @Test
    public void prizeAddressChosenByKind() {
        loginAs("13800000003");
        // The maps are sent straight to the app's actions with the field names the forms would
        // send. is_exchange is 1 for the home address and 2 for the phone one.
        Map<String, Object> home = new HashMap<>();
        home.put("addr_name", "王五");
        home.put("addr_celphone", "13800000003");
        home.put("pro_id", 330000);
        home.put("city_id", 330100);
        home.put("dis_id", 330106);
        home.put("addr_detail", "文三路4号");
        home.put("is_default", 1);
        home.put("is_exchange", 1);
        Map<String, Object> phone = new HashMap<>();
        phone.put("addr_celphone", "13800000003");
        phone.put("addr_operator", 2);
        phone.put("is_default", 1);
        phone.put("is_exchange", 2);
        int[] saved = {0};
        CallbackHandlerSample count = new CallbackHandlerSample(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(int key, JSONObject response) {
                // Each success adds its key. The waits expect 1 per save, so the totals 1 then 2
                // also keep the home address stored first at index 0.
                saved[0] += key;
            }
        };
        App.action.addAddress(home, RuntimeEnvironment.getApplication(), count);
        waitFor("the home address", () -> saved[0] == 1);
        App.action.addVirtualAddress(phone, RuntimeEnvironment.getApplication(), count);
        waitFor("the phone address", () -> saved[0] == 2);

        // goods_type 1 lists only physical addresses and 2 only virtual ones. Each screen
        // therefore shows exactly one row, the record at index type - 1.
        for (int type = 1; type <= 2; type++) {
            AddressSelectActivity select = Robolectric.buildActivity(AddressSelectActivity.class,
                    new Intent().putExtra("goods_type", type)).setup().get();
            waitFor("the list", () -> rows(select).size() == 1);
            assertTrue(rightButton(select).isShown());
            View row = rows(select).get(0);
            press(row);
            // A tap on a row asks for confirmation; only the positive button returns the choice.
            press(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            waitFor("the choice", select::isFinishing);
            // The screen finishes with result code 783467 and the address id in "addr_id". The -9
            // fallback makes a missing extra fail the comparison.
            assertEquals(783467, shadowOf(select).getResultCode());
            Intent chosen = shadowOf(select).getResultIntent();
            assertEquals(server.shop().addresses.get(type - 1).id, chosen.getIntExtra("addr_id", -9));
            if (type == 1) {
                assertEquals("浙江省杭州市西湖区 文三路4号", text(row, R.id.addr_text));
                // The physical address carries its is_exchange value (1) back with the choice.
                assertEquals(1, chosen.getIntExtra("is_exchange", 0));
            } else {
                assertEquals("13800000003(联通)", text(row, R.id.vphone));
            }
        }
    }

    /** The list's + → the type chooser → the chosen form. */
    private <T extends Activity> T openAdd(AddressListActivity list, int choice, Class<T> form) {
        // The list's + opens the type chooser, which finishes after one choice and starts the
        // matching form.
        clickRight(list);
        AddrAddSelectTypeActivity type = follow(list, AddrAddSelectTypeActivity.class);
        press(type.findViewById(choice));
        assertTrue(type.isFinishing());
        return follow(type, form);
    }

    /** Chooses the area by name once the spinner has it, and lets the next level load. */
    private static void pick(Activity a, int spinnerId, String name) {
        Spinner s = a.findViewById(spinnerId);
        // A spinner is filled only after its parent level loads, so the item is waited for before
        // its index is taken.
        waitFor(name + " in the list", () -> indexOf(s, name) >= 0);
        s.setSelection(indexOf(s, name));
        // The short run lets the selection's listener load the next level's spinner.
        run(200);
    }

    private static int indexOf(Spinner s, String name) {
        // Items are compared by their String.valueOf text; -1 means the name is not there yet.
        for (int i = 0; i < s.getCount(); i++) {
            if (name.equals(String.valueOf(s.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The action bar's right button (✓ on the forms, + on the lists), as the user sees it. */
    private static void clickRight(Activity a) {
        // The list's + and each form's ✓ are both this right button.
        press(rightButton(a));
    }

    /** The list's row views (laid out). */
    private static List<View> rows(Activity list) {
        ListView lv = list.findViewById(R.id.addr_listview);
        // The ListView creates no row views until it is measured and laid out. The fixed 1080x4000
        // size is tall enough for the few rows these tests make.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        // A hidden list, as when the empty tip shows, gives no rows even if it still holds old
        // children.
        if (lv.isShown()) {
            for (int i = 0; i < lv.getChildCount(); i++) {
                out.add(lv.getChildAt(i));
            }
        }
        return out;
    }

    private static String text(View row, int id) {
        // String.valueOf turns a null text into "null" rather than failing.
        return String.valueOf(((android.widget.TextView) row.findViewById(id)).getText());
    }
}
