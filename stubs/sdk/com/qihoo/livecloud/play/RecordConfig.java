// Stand-in for the closed video cloud SDK's recording settings (com.qihoo.livecloud.play).
package com.qihoo.livecloud.play;

public class RecordConfig {
}
