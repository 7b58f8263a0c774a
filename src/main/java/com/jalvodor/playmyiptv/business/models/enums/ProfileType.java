/*
 * Kinds of profile source; EditProfileActivity maps them to spinner positions 1 through 5.
 */
package com.jalvodor.playmyiptv.business.models.enums;

public enum ProfileType {
    Mac,
    M3uFile,
    M3uUrl,
    XtreamCodesApi,
    VideoOrAudioUrl
}
