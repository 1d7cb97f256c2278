/*
 * Stand-in for the payment gateway's transaction request (Constants.TRANS_URL), a billing
 * service that is not rebuilt. AcademyServer serves it on this machine. It checks that a request
 * carries the gateway's parameters and answers "order_id=...&order_status=...": unpaid
 * ("Awaited") unless a test's own call has set it to pay.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class PaymentGateway {

    private static final String[] PARAMETERS = {"order_id", "amount", "currency", "access_code", "merchant_id", "redirect_url", "cancel_url"};

    private static volatile boolean paying;
    private static volatile Map<String, String> lastRequest;

    private PaymentGateway() {
    }

    /** For tests only: whether the orders that follow are paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** The parameters of the last transaction request. */
    public static Map<String, String> lastRequest() {
        return lastRequest;
    }

    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> request = AcademyServer.form(exchange);
        lastRequest = request;
        String status = paying ? "Success" : "Awaited";
        for (String parameter : PARAMETERS) {
            if (request.getOrDefault(parameter, "").isEmpty()) {
                status = "Invalid";
            }
        }
        String reply = "order_id=" + request.getOrDefault("order_id", "") + "&order_status=" + status;
        AcademyServer.send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }
}
