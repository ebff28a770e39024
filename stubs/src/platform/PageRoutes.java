/*
 * Taxi platform replacement: the HTML pages that the base data names (postageUrl, feedbackUrl).
 * The pricing page shows the tariff that the fares are computed with; the feedback page's form posts
 * the passenger's text, which the platform keeps under the number.
 */
package platform;

import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageRoutes {
    static void register() {
        TaxiPlatform.page("page/postage", (post, form) -> html("计价方式",
                "<h3>出租车</h3>" + tariff("taxiStart", "taxiPerKm")
                + "<h3>网约车</h3>" + tariff("netStart", "netPerKm")
                + "<h3>代驾</h3>" + tariff("daijiaStart", "daijiaPerKm")));
        TaxiPlatform.page("page/feedback", (post, form) -> {
            String tel = form.getOrDefault("tel", "");
            String text = form.getOrDefault("text", "").trim();
            if (post && !text.isEmpty()) {
                Store.feedbacks.computeIfAbsent(tel, t -> new CopyOnWriteArrayList<>()).add(text);
                return html("意见反馈", "<p>已收到您的意见，谢谢！</p>");
            }
            return html("意见反馈", (post ? "<p>请填写您的意见</p>" : "")
                    + "<form method=\"post\" action=\"feedback?tel=" + URLEncoder.encode(tel, "UTF-8") + "\">"
                    + "<textarea name=\"text\" rows=\"6\"></textarea><br><button type=\"submit\">提交</button></form>");
        });
    }

    /** Start fare covering startKm km, then the price per km (as OrderRoutes computes fares). */
    private static String tariff(String start, String perKm) {
        return "<p>起步价" + TaxiPlatform.conf.getProperty(start).trim() + "元(含"
                + TaxiPlatform.conf.getProperty("startKm").trim() + "公里)，超出后每公里"
                + TaxiPlatform.conf.getProperty(perKm).trim() + "元</p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }
}
