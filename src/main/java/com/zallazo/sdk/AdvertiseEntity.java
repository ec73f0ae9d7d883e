package com.zallazo.sdk;

/**
 * Ad request from the H5 page's adload call, handed to the advertise plugin as it is.
 */
public class AdvertiseEntity {
}
