// Stand-in for EasyRefreshLayout's LoadModel (com.ajguan.library): the constants this app uses.
package com.ajguan.library;

public enum LoadModel {
	COMMON_MODEL, NONE
}
