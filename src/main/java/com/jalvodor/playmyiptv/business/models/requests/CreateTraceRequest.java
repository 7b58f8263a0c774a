/*
 * Plain public fields tying a piece of trace text to a place in code, plus ids for the sender and
 * the app build.
 */
package com.jalvodor.playmyiptv.business.models.requests;

public class CreateTraceRequest {
    public String Class;
    public String Method;
    public int Line;
    public String TraceText;
    public String UniqueId;
    public String AppVersion;
}
