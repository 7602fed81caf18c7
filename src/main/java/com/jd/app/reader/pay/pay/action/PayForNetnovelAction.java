/*
 * Fetches purchase details for online-novel chapters starting at a given chapter and turns them
 * into a NetnovelPayEntity. doAction posts ebook_id, start_chapter_id and a chapter_count_list
 * built by buildChapterCountList to the chapter-pay-detail URL. On a good reply it copies the
 * auto-buy flag and the voucher and yuedou balances, and wraps each pay detail in a
 * ChapterPayItemEntity marked by whether the combined balance covers its price. A parsed but
 * unusable reply goes to onRouterFail, while a transport failure or an unparsable reply goes to
 * onRouterSuccess with null.
 */
package com.jd.app.reader.pay.pay.action;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.entity.pay.ChapterPayItemEntity;
import com.weltetia.app.reader.data.entity.pay.NetnovelPayEntity;
import com.weltetia.app.reader.data.entity.pay.NetnovelPayServerEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.PayForNetnovelEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayForNetnovelAction extends BaseDataAction<PayForNetnovelEvent> {

    @Override
    public void doAction(PayForNetnovelEvent event) {
        long ebookId = event.getEbookId();
        String chapterId = event.getChapterId();

        // When the chapter id is null or the book id is 0, nothing is sent and no callback fires.
        if (chapterId != null && ebookId != 0) {
            JSONObject object = new JSONObject();
            try {
                object.put("ebook_id", ebookId);
                object.put("start_chapter_id", chapterId);
                // The event's pay type and amount become the maxBuySum and buyChapterCountMax
                // arguments of buildChapterCountList.
                object.put("chapter_count_list", buildChapterCountList(event.getPayType(), event.getAmount()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestData requestData = new RequestData();
            requestData.url = ApiUrls.chapterPayDetailUrl;
            requestData.charset = object.toString();
            requestData.secure = true;
            NetRequests.postWithParams(requestData, new BaseParamRequest() {
                @Override
                public void onFailure(int i, Headers headers, Throwable throwable) {
                    onRouterSuccess(event.getCallBack(), null);
                }

                @Override
                public void onSuccess(int i, Headers headers, String s) {
                    NetnovelPayServerEntity entity = JsonUtils.fromJson(s, NetnovelPayServerEntity.class);

                    if (entity != null && entity.getResultCode() == 0 && entity.getData() != null) {
                        NetnovelPayEntity payEntity = new NetnovelPayEntity();
                        payEntity.setAutoBuy(entity.getData().isAutoBuy());
                        // bookCanBuy is always set to true on a usable reply.
                        payEntity.setBookCanBuy(true);
                        payEntity.setVoucher(entity.getData().getVoucher());
                        payEntity.setYuedou(entity.getData().getYuedou());
                        // Voucher and yuedou are added into one balance; for example, 30 + 70
                        // gives 100 to compare against each chapter's price.
                        int totalBalance = payEntity.getVoucher() + payEntity.getYuedou();
                        List<NetnovelPayServerEntity.Data.PayDetailList> payDetailList = entity.getData().getPayDetailList();
                        List<ChapterPayItemEntity> data = new ArrayList<>();
                        // When the detail list is null, setList is never called and the entity's
                        // list stays at its default.
                        if (payDetailList != null) {
                            for (int index = 0; index < payDetailList.size(); index++) {
                                ChapterPayItemEntity t = new ChapterPayItemEntity();
                                t.setListBean(payDetailList.get(index));
                                t.setSelected(false);
                                int jdPrice = 0;
                                try {
                                    // jdPrice arrives as a string. A non-numeric value leaves the
                                    // price at 0, so with a balance of 0 or more the item is not
                                    // marked as needing a charge.
                                    jdPrice = Integer.valueOf(payDetailList.get(index).getJdPrice());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                //如果购买的费用大于总的可用支付金额，标注余额不足
                                if (totalBalance >= jdPrice) {
                                    // Equality counts as enough: a balance of 100 covers a price
                                    // of 100, while a price of 101 sets needCharge.
                                    t.setNeedCharge(false);
                                } else {
                                    t.setNeedCharge(true);
                                }
                                data.add(t);
                            }
                            payEntity.setList(data);
                        }

                        onRouterSuccess(event.getCallBack(), payEntity);
                    } else if (entity != null) {
                        // A parsed reply with a nonzero code or with null data fails with the
                        // server's code, which is 0 when only the data is missing, and a null
                        // message.
                        onRouterFail(event.getCallBack(), entity.getResultCode(), null);
                    } else {
                        onRouterSuccess(event.getCallBack(), null);
                    }
                }
            });
        }
    }

    /**
     * 构建在充值-购买界面的可选购买章节数
     * 始终有1
     * maxBuySum为-1或buyChapterCountMax不大于maxBuySum时，再传20和50
     * 否则取差值V：V在(1, 20]之间时传V；V大于20时传20和min(50,V)
     */
    @NonNull
    private JSONArray buildChapterCountList(int maxBuySum, int buyChapterCountMax) {
        JSONArray chapterCount = new JSONArray();
        chapterCount.put(1);
        // For example, maxBuySum 10 and buyChapterCountMax 25 give v = 15 and the list [1, 15]. A
        // maxBuySum of -1, or buyChapterCountMax 8 with maxBuySum 10, takes the else branch and
        // gives [1, 20, 50].
        if (maxBuySum > -1 && buyChapterCountMax > maxBuySum) {
            int v = buyChapterCountMax - maxBuySum;
            // A v of exactly 1 adds nothing and leaves [1], since 1 is already present.
            if (v > 1 && v <= 20) {
                chapterCount.put(v);
            } else if (v > 20) {
                chapterCount.put(20);
                // v is capped at 50: v = 30 gives [1, 20, 30] and v = 80 gives [1, 20, 50], while
                // v = 20 falls into the branch above and gives [1, 20].
                int v2 = Math.min(v, 50);
                chapterCount.put(v2);
            }
        } else {
            chapterCount.put(20);
            chapterCount.put(50);
        }
        return chapterCount;
    }
}
