// Stand-in for the closed video cloud SDK's player-close callback (com.qihoo.livecloud.play.callback).
package com.qihoo.livecloud.play.callback;

public interface IPlayerClose {
}
