/*
 * Receives the finished ServerRequest from ServerRequestThread, on that worker thread, whether the
 * request succeeded or failed.
 */
package com.welrilia.util.web;

public interface ServerCallback 
{
    void onComplete(ServerRequest request);
}
