/*
 * Stand-in for Amazon S3 (the s3-*.amazonaws.com hosts): it keeps what is PUT under
 * /{bucket}/{key} in memory, answers its MD5 as the ETag, and serves it back by GET.
 */
package stubs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class S3Store implements StubServers.Service {

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public StubServers.Reply handle(String method, String path, String query, byte[] body) throws Exception {
        if (method.equals("PUT")) {
            objects.put(path, body);
            StubServers.Reply reply = new StubServers.Reply(200, new byte[0], "application/xml");
            reply.etag = "\"" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))) + "\"";
            return reply;
        }
        byte[] object = objects.get(path);
        return object == null ? new StubServers.Reply(404, new byte[0], "application/xml")
                : new StubServers.Reply(200, object, "image/jpeg");
    }

    /** The bytes stored in bucket under key, or null. */
    public byte[] get(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }
}
