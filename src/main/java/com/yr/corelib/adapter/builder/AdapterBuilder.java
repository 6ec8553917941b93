package com.yr.corelib.adapter.builder;

import com.yr.corelib.adapter.GroupViewHolder;

/**
 * Another name for {@link GroupViewHolder.AdapterBuilder}.
 */
public class AdapterBuilder extends GroupViewHolder.AdapterBuilder {
}
