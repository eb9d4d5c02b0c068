// Stand-in for the host platform's class: the thread's request context (tenant, account, current user).
package kd.bos.context;

/**
 * Each thread starts with a fixed context (user 1), whereas the host platform sets one per
 * request.
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(() -> new RequestContext("tenant", "account", 1L));

    private final String tenantId;
    private final String accountId;
    private final long currUserId;

    public RequestContext(String tenantId, String accountId, long currUserId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.currUserId = currUserId;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static RequestContext copyAndSet(RequestContext ctx) {
        RequestContext copy = new RequestContext(ctx.tenantId, ctx.accountId, ctx.currUserId);
        CURRENT.set(copy);
        return copy;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getCurrUserId() {
        return currUserId;
    }
}
