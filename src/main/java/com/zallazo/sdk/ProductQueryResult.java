package com.zallazo.sdk;

/**
 * One entry of a product query answered by a user plugin.
 */
public class ProductQueryResult {
}
