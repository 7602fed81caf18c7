/*
 * Fills a caller-supplied map with the route table for the "pay" group, covering shopping cart,
 * order commit, recharge and payment routes. Seventeen of the twenty-one entries are PROVIDER
 * routes bound to action classes, and four are ACTIVITY routes bound to CheckoutCounterActivity,
 * PayActivity, PayNetNovelActivity and ShoppingCartActivity. The class holds no state. loadInto
 * only puts entries into the map it receives, each carrying the mixed-case path as key and, inside
 * RouteMeta, the lowercased path, the group name and the same trailing null, -1 and
 * Integer.MIN_VALUE.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.pay.pay.CheckoutCounterActivity;
import com.jd.app.reader.pay.pay.PayActivity;
import com.jd.app.reader.pay.pay.PayNetNovelActivity;
import com.jd.app.reader.pay.pay.action.AutoBuyChapterBranchAction;
import com.jd.app.reader.pay.pay.action.CommitPayAction;
import com.jd.app.reader.pay.pay.action.GetOrderCommitDataAction;
import com.jd.app.reader.pay.pay.action.GetPayCouponLinkAction;
import com.jd.app.reader.pay.pay.action.GetRechargeItemAction;
import com.jd.app.reader.pay.pay.action.NetnovelCommitPayAction;
import com.jd.app.reader.pay.pay.action.PayForNetnovelAction;
import com.jd.app.reader.pay.pay.action.PayForPublishAction;
import com.jd.app.reader.pay.pay.action.RechargeCommitAction;
import com.jd.app.reader.pay.pay.action.RechargeStatusAction;
import com.jd.app.reader.pay.pay.action.WXPayAction;
import com.jd.app.reader.pay.pay.action.WXPaySuccessAction;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartActivity;
import com.jd.app.reader.pay.shoppingcart.action.AddShoppingCartAction;
import com.jd.app.reader.pay.shoppingcart.action.DeleteShoppingCartAction;
import com.jd.app.reader.pay.shoppingcart.action.GetShoppingCartAmountAction;
import com.jd.app.reader.pay.shoppingcart.action.GetShoppingCartDetailAction;
import com.jd.app.reader.pay.shoppingcart.action.GetShoppingCartPriceAction;

import java.util.Map;

public class ARouter_Group_pay implements IRouteGroup {
  /**
   * Since each put replaces any earlier value under the same key, the order of the puts matters
   * only if the map already holds one of these paths; within this group no key repeats.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> map) {
    // Here each key ending in Event is bound to the action class with the same stem ending in
    // Action, as AddShoppingCartEvent to AddShoppingCartAction, while the lowercased stored path
    // keeps the Event suffix.
    map.put("/pay/AddShoppingCartEvent", RouteMeta.build(RouteType.PROVIDER, AddShoppingCartAction.class, "/pay/addshoppingcartevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/AutoBuyChapterBranchEvent", RouteMeta.build(RouteType.PROVIDER, AutoBuyChapterBranchAction.class, "/pay/autobuychapterbranchevent", "pay", null, -1, Integer.MIN_VALUE));
    // ACTIVITY and PROVIDER entries share one map and one key space and are told apart only by the
    // RouteType passed first.
    map.put("/pay/CheckoutCounterActivity", RouteMeta.build(RouteType.ACTIVITY, CheckoutCounterActivity.class, "/pay/checkoutcounteractivity", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/CommitPayEvent", RouteMeta.build(RouteType.PROVIDER, CommitPayAction.class, "/pay/commitpayevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/DeleteShoppingCartEvent", RouteMeta.build(RouteType.PROVIDER, DeleteShoppingCartAction.class, "/pay/deleteshoppingcartevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetOrderCommitDataEvent", RouteMeta.build(RouteType.PROVIDER, GetOrderCommitDataAction.class, "/pay/getordercommitdataevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetPayCouponLinkEvent", RouteMeta.build(RouteType.PROVIDER, GetPayCouponLinkAction.class, "/pay/getpaycouponlinkevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetRechargeItemEvent", RouteMeta.build(RouteType.PROVIDER, GetRechargeItemAction.class, "/pay/getrechargeitemevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetShoppingCartAmountEvent", RouteMeta.build(RouteType.PROVIDER, GetShoppingCartAmountAction.class, "/pay/getshoppingcartamountevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetShoppingCartDetailEvent", RouteMeta.build(RouteType.PROVIDER, GetShoppingCartDetailAction.class, "/pay/getshoppingcartdetailevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/GetShoppingCartPriceEvent", RouteMeta.build(RouteType.PROVIDER, GetShoppingCartPriceAction.class, "/pay/getshoppingcartpriceevent", "pay", null, -1, Integer.MIN_VALUE));
    // NetnovelCommitPayEvent and CommitPayEvent are separate keys bound to separate action
    // classes, as are PayForNetnovelEvent and PayForPublishEvent below. The group spells the word
    // both as Netnovel and as NetNovel (PayNetNovelActivity), so each key is kept exactly as
    // written.
    map.put("/pay/NetnovelCommitPayEvent", RouteMeta.build(RouteType.PROVIDER, NetnovelCommitPayAction.class, "/pay/netnovelcommitpayevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/PayActivity", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/pay/payactivity", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/PayForNetnovelEvent", RouteMeta.build(RouteType.PROVIDER, PayForNetnovelAction.class, "/pay/payfornetnovelevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/PayForPublishEvent", RouteMeta.build(RouteType.PROVIDER, PayForPublishAction.class, "/pay/payforpublishevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/PayNetNovelActivity", RouteMeta.build(RouteType.ACTIVITY, PayNetNovelActivity.class, "/pay/paynetnovelactivity", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/RechargeCommitEvent", RouteMeta.build(RouteType.PROVIDER, RechargeCommitAction.class, "/pay/rechargecommitevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/RechargeStatusEvent", RouteMeta.build(RouteType.PROVIDER, RechargeStatusAction.class, "/pay/rechargestatusevent", "pay", null, -1, Integer.MIN_VALUE));
    // WXPayEvent and WXPaySuccessEvent are distinct keys with distinct actions, and the shared
    // prefix does not make one route cover the other.
    map.put("/pay/WXPayEvent", RouteMeta.build(RouteType.PROVIDER, WXPayAction.class, "/pay/wxpayevent", "pay", null, -1, Integer.MIN_VALUE));
    map.put("/pay/WXPaySuccessEvent", RouteMeta.build(RouteType.PROVIDER, WXPaySuccessAction.class, "/pay/wxpaysuccessevent", "pay", null, -1, Integer.MIN_VALUE));
    // This key starts with a lowercase s while its class is ShoppingCartActivity; because the keys
    // run in ASCII order and lowercase letters sort after uppercase ones, this entry comes last.
    map.put("/pay/shoppingCartActivity", RouteMeta.build(RouteType.ACTIVITY, ShoppingCartActivity.class, "/pay/shoppingcartactivity", "pay", null, -1, Integer.MIN_VALUE));
  }
}
