/*
 * Callback receiving the milliseconds from a successful decode to its drawing.
 */
package com.beldevo.network;

 interface DecodeListener
{
    void onDecodeSucc(long decodeTime);
}
