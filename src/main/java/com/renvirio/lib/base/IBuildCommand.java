/*
 * Builds a command as a StringBuilder from a query info structure.
 */
package com.renvirio.lib.base;

import com.renvirio.lib.queryinf.QueryInfoStructure;

public interface IBuildCommand {
	StringBuilder build(QueryInfoStructure queryInfoStructure);
}
