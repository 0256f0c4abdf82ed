/*
 * Starts the SMS auto-configuration through App with all five settings. It checks that exactly one
 * AsyncClient bean is built. It then sends one SMS through that client with a capturing HttpClient
 * in the context, to show the request uses that HttpClient, goes to the configured endpoint and is
 * signed with the key.
 */
package co.obbetec.boot.sms.config;

import com.aliyun.core.http.HttpClient;
import com.aliyun.core.http.HttpRequest;
import com.aliyun.core.http.HttpResponse;
import com.aliyun.sdk.service.dysmsapi20170525.AsyncClient;
import com.aliyun.sdk.service.dysmsapi20170525.models.SendSmsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class AliYunSmsConfigTest {

    /**
     * An application that depends on 003_config and declares nothing of its own.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    /**
     * Keeps each request and answers none, so nothing leaves the machine.
     */
    static class CapturingHttpClient implements HttpClient {
        final List<HttpRequest> requests = new ArrayList<>();

        @Override
        public CompletableFuture<HttpResponse> send(HttpRequest request) {
            requests.add(request);
            // Failing every request means sendSms completes with an error and nothing goes over
            // the network.
            return CompletableFuture.failedFuture(new IllegalStateException("captured"));
        }

        @Override
        public void close() {
        }
    }

    /**
     * The test values stand in for real credentials; time-out is in seconds, according to the
     * properties class.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(App.class)
            .withPropertyValues("obbetec.aliyun.sms.access-key-id=test-key-id",
                    "obbetec.aliyun.sms.access-key-secret=test-key-secret", "obbetec.aliyun.sms.region=cn-hangzhou",
                    "obbetec.aliyun.sms.endpoint=dysmsapi.example.invalid", "obbetec.aliyun.sms.time-out=5");

    @Test
    void givesTheAsyncClient() {
        runner.run(context -> assertThat(context).hasSingleBean(AsyncClient.class));
    }

    @Test
    void sendsThroughTheApplicationsHttpClientToTheEndpointSigned() {
        CapturingHttpClient httpClient = new CapturingHttpClient();
        // withBean adds the capturing client to the context, and the first request landing in it
        // shows the auto-configured client uses that bean.
        runner.withBean(HttpClient.class, () -> httpClient).run(context -> {
            SendSmsRequest request = SendSmsRequest.builder().phoneNumbers("13800000000").signName("sign")
                    .templateCode("SMS_0").build();
            // No exception type is checked; join() only has to fail, because the capture fails
            // every send.
            assertThatThrownBy(() -> context.getBean(AsyncClient.class).sendSms(request).join());
            // The check asks for at least one request, not an exact count.
            assertThat(httpClient.requests).isNotEmpty();
            HttpRequest sent = httpClient.requests.get(0);
            assertThat(sent.getUrl().getHost()).isEqualTo("dysmsapi.example.invalid");
            // The key ID is sent in the query and a Signature parameter is present; the
            // signature's value is not checked.
            assertThat(sent.getUrl().getQuery()).contains("AccessKeyId=test-key-id", "Signature=");
        });
    }
}
