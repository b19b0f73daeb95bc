package com.bravetia.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shopserver.Shop;
import shopserver.User;

/** The trade side: the cart, paying by balance and through the channels, buy and win records. */
public class TradeTest extends ShopTestBase {

    @Test
    public void cartTakesGoodsChangesCountsAndDeletesALine() {
        loginAs("13800000001");
        int phone = openPar(2);
        int cooker = openPar(6);
        addThroughGoodsScreen(phone);
        addThroughGoodsScreen(cooker);
        Map<Integer, Integer> cart = cartOf("100001");
        assertEquals(Integer.valueOf(10), cart.get(phone));
        assertEquals(Integer.valueOf(5), cart.get(cooker));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_order).performClick();
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.content_view);
        waitFor("the cart's two lines", () -> rows.getChildCount() == 2);
        TextView price = (TextView) main.findViewById(R.id.order_price);
        assertEquals("15夺宝币", price.getText().toString());

        // + on the cooker's line: 5 -> 6 (area 1), sent to the server after the pause
        View cookerRow = rows.getChildAt(1);
        cookerRow.findViewById(R.id.add_btn).performClick();
        assertEquals("6", ((EditText) cookerRow.findViewById(R.id.my_par_count)).getText().toString());
        waitFor("the changed count on the server", () -> cartOf("100001").get(cooker) == 6);
        assertEquals("16夺宝币", price.getText().toString());

        // edit mode: tick the phone's line and delete it
        find(main.getWindow().getDecorView(), TextView.class, t -> "编辑".contentEquals(t.getText())).performClick();
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.item_cb)).setChecked(true);
        main.findViewById(R.id.del_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the line deleted", () -> rows.getChildCount() == 1);
        assertEquals(1, cartOf("100001").size());
        assertTrue(cartOf("100001").containsKey(cooker));
    }

    // ---- helpers ----

    private int openPar(int goodsId) {
        Shop shop = server.shop();
        synchronized (shop) {
            return shop.openOf(shop.goods.get(goodsId)).id;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, Integer> cartOf(String displayId) {
        User u = server.shop().user(displayId);
        synchronized (server.shop()) {
            return new java.util.LinkedHashMap<>((Map<Integer, Integer>) u.extra.getOrDefault("cart", new java.util.HashMap<>()));
        }
    }

    /** Opens the goods screen of a period and adds it to the cart with its own button. */
    private void addThroughGoodsScreen(int parId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("par_id", String.valueOf(parId));
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, i).setup().get();
        run(500);
        int before = cartOf(server.shop().user(App().getDisplay_id()).displayId).size();
        goods.findViewById(R.id.now_add2car_btn).performClick();
        waitFor("添加成功", () -> "添加成功".equals(lastToast()) && cartOf(App().getDisplay_id()).size() > before);
        org.robolectric.shadows.ShadowToast.reset();
    }

    private static com.bravetia.duobao.model.UserBo App() {
        return com.bravetia.duobao.common.App.user;
    }
}
