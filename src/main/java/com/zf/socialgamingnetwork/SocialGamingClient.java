package com.zf.socialgamingnetwork;

/**
 * A game network client, published under the "gameNetwork" key when one is set.
 */
public interface SocialGamingClient {
}
