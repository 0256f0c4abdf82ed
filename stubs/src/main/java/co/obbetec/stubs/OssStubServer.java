/*
 * Stand-in for the Alibaba Cloud OSS server, which cannot be reached here; for tests and local
 * runs only. It serves, on 127.0.0.1 and with the bucket in the path (as the SDK sends it to an IP
 * or localhost endpoint), the bucket requests that AliYunOssBucketHandler makes: create, list,
 * ACL (the existence check), location, info, stat, resource group and delete. Buckets are kept in
 * memory and hold no objects; signatures are not checked. Errors are answered in OSS's XML with
 * OSS's codes and statuses. Run: java -cp stubs/target/classes co.obbetec.stubs.OssStubServer PORT
 */
package co.obbetec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OssStubServer {

    /**
     * Every bucket reports this region, both in lists and in the location reply, unlike OSS, which
     * reports the region where each bucket was made.
     */
    private static final String REGION = "oss-cn-hangzhou";
    private static final String OWNER = "<Owner><ID>oss-stub</ID><DisplayName>oss-stub</DisplayName></Owner>";

    private final HttpServer server;
    private final NavigableMap<String, StubBucket> buckets = new ConcurrentSkipListMap<>();

    private static final class StubBucket {
        String storageClass = "Standard";
        String dataRedundancyType = "LRS";
        String acl = "private";
        String resourceGroupId = "";
        final String creationDate = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    public OssStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * @return the port it listens on
     */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new OssStubServer(Integer.parseInt(args[0])).start();
        System.out.println("OSS stand-in listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        String name = exchange.getRequestURI().getPath().replace("/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (name.isEmpty()) {
            reply(exchange, 200, listBuckets(query));
            return;
        }
        StubBucket bucket = buckets.get(name);
        if ("PUT".equals(method) && query.isEmpty()) {
            StubBucket created = new StubBucket();
            created.storageClass = xmlValue(body, "StorageClass", created.storageClass);
            created.dataRedundancyType = xmlValue(body, "DataRedundancyType", created.dataRedundancyType);
            String acl = exchange.getRequestHeaders().getFirst("x-oss-acl");
            created.acl = acl == null ? created.acl : acl;
            if (buckets.putIfAbsent(name, created) != null) {
                error(exchange, 409, "BucketAlreadyExists", "The requested bucket name is not available.", name);
            } else {
                reply(exchange, 200, null);
            }
            return;
        }
        if (bucket == null) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", name);
        } else if ("DELETE".equals(method)) {
            buckets.remove(name);
            reply(exchange, 204, null);
        } else if ("PUT".equals(method) && query.containsKey("resourceGroup")) {
            bucket.resourceGroupId = xmlValue(body, "ResourceGroupId", "");
            reply(exchange, 200, null);
        } else if (query.containsKey("resourceGroup")) {
            reply(exchange, 200, "<BucketResourceGroupConfiguration><ResourceGroupId>" + bucket.resourceGroupId
                    + "</ResourceGroupId></BucketResourceGroupConfiguration>");
        } else if (query.containsKey("acl")) {
            reply(exchange, 200, "<AccessControlPolicy>" + OWNER + "<AccessControlList><Grant>" + bucket.acl
                    + "</Grant></AccessControlList></AccessControlPolicy>");
        } else if (query.containsKey("location")) {
            reply(exchange, 200, "<LocationConstraint>" + REGION + "</LocationConstraint>");
        } else if (query.containsKey("bucketInfo")) {
            reply(exchange, 200, "<BucketInfo>" + bucketXml(name, bucket).replace("</Bucket>",
                    "<DataRedundancyType>" + bucket.dataRedundancyType + "</DataRedundancyType><ResourceGroupId>"
                    + bucket.resourceGroupId + "</ResourceGroupId>" + OWNER + "<AccessControlList><Grant>"
                    + bucket.acl + "</Grant></AccessControlList></Bucket>") + "</BucketInfo>");
        } else if (query.containsKey("stat")) {
            // Always zero in every field, unlike OSS, which reports the bucket's real storage and
            // object counts.
            reply(exchange, 200, "<BucketStat><Storage>0</Storage><ObjectCount>0</ObjectCount>"
                    + "<MultipartUploadCount>0</MultipartUploadCount></BucketStat>");
        } else {
            // Any request not matched above gets 501 here, while OSS serves many more bucket
            // requests.
            error(exchange, 501, "NotImplemented", "The stand-in does not serve this request.", name);
        }
    }

    /**
     * Names after the marker that start with the prefix, in name order, max-keys of them (100 when
     * not given, as OSS does).
     */
    private String listBuckets(Map<String, String> query) {
        String prefix = query.getOrDefault("prefix", "");
        String marker = query.getOrDefault("marker", "");
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "100"));
        StringBuilder listed = new StringBuilder();
        String last = null;
        int count = 0;
        boolean truncated = false;
        for (Map.Entry<String, StubBucket> entry : buckets.tailMap(marker, false).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            if (count == maxKeys) {
                truncated = true;
                break;
            }
            listed.append(bucketXml(entry.getKey(), entry.getValue()));
            last = entry.getKey();
            count++;
        }
        return "<ListAllMyBucketsResult><Prefix>" + prefix + "</Prefix><Marker>" + marker + "</Marker><MaxKeys>"
                + maxKeys + "</MaxKeys><IsTruncated>" + truncated + "</IsTruncated>"
                + (truncated ? "<NextMarker>" + last + "</NextMarker>" : "") + OWNER
                + "<Buckets>" + listed + "</Buckets></ListAllMyBucketsResult>";
    }

    private static String bucketXml(String name, StubBucket bucket) {
        return "<Bucket><Name>" + name + "</Name><CreationDate>" + bucket.creationDate + "</CreationDate><Location>"
                + REGION + "</Location><StorageClass>" + bucket.storageClass + "</StorageClass></Bucket>";
    }

    private static String xmlValue(String xml, String tag, String absent) {
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : absent;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String bucketName)
            throws IOException {
        reply(exchange, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + exchange.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId><HostId>127.0.0.1"
                + "</HostId><BucketName>" + bucketName + "</BucketName></Error>");
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        if (xml != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
