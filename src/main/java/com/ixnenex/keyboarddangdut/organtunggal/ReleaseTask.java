/*
 * Runnable that stops the holder's player and then releases it, in that order; owner.player must
 * be non-null when it runs.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

final class ReleaseTask implements Runnable
{
    final PlayerHolder owner;

    ReleaseTask(PlayerHolder paramPlayerHolder)
    {
        this.owner = paramPlayerHolder;
    }

    @Override
    public final void run()
    {
        this.owner.player.stop();
        this.owner.player.release();
    }
}
