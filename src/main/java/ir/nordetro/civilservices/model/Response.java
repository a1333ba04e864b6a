package ir.nordetro.civilservices.model;

/**
 * What ConnectionManager hands back; body is null when the call failed.
 */
public class Response {

    private String body;

    public Response(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
