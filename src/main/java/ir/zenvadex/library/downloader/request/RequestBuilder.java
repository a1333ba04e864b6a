package ir.zenvadex.library.downloader.request;

import ir.zenvadex.library.downloader.Priority;

/**
 * Every setter returns the builder, so calls can be chained. The values set here only configure
 * the request being built.
 */
public interface RequestBuilder {

    /**
     * Sets the Tag for the request.
     * @param tag tag is th object to be set
     * @return builder
     */
    RequestBuilder setTag(Object tag);

    /**
     * Sets the priority for the request.
     * @param priority Priority specifies the order in which the requests will be delivered.
     * @return builder
     * */
    public RequestBuilder setPriority(Priority priority);

    /**
     * Add key to the HashMap of headers
     * @param key is the key to the HashMap of headers
     * @param value is the value to the HashMap of headers
     * @return builder
     * */
    RequestBuilder setHeader(String key, String value);

    /**
     * Set the User Agent for request
     * @param userAgent
     * @return builder
     * */
    RequestBuilder setUserAgent(String userAgent);

    /**
     * Set the connect timeout for request
     * @param connectTimeout
     * @return builder
     * */
    RequestBuilder setConnectTimeout(int connectTimeout);

    /**
     * Set the read timeout for request
     * @param readTimeout
     * @return builder
     * */
    RequestBuilder setReadTimeout(int readTimeout);

}
