/* Stub: xUtils 2's HTTP request methods (not served by any registry). */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { GET, POST, PUT, DELETE }
}
