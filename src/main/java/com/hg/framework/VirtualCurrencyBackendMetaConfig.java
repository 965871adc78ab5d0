/*
 * Combines several virtual currency backends named in properties as backend.0, backend.1 and so
 * on, each with a positive ".weight". init and currency updates go to every listed backend. Each
 * offers request goes to only one backend, cycling through a shuffled list in which each backend
 * appears as many times as its weight.
 */
package com.hg.framework;

import com.hg.framework.manager.VirtualCurrencyBackend;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class VirtualCurrencyBackendMetaConfig implements VirtualCurrencyBackend
{
	private int nextBackendIndex = 0;
	private ArrayList backendNames = new ArrayList();
	private ArrayList weightedBackendNames = new ArrayList();

	public VirtualCurrencyBackendMetaConfig(String moduleName, HashMap properties)
	{
		String name = FrameworkWrapper.getStringProperty("backend.0", properties, null);
		int i = 0;
		// Scanning stops at the first missing index, and a backend with weight 0 or no weight is
		// skipped entirely. With a at weight 2 and b at weight 1, backendNames is [a, b] and
		// weightedBackendNames is [a, a, b] before shuffling.
		while(name != null)
		{
			int weight = FrameworkWrapper.getIntegerProperty(name + ".weight", properties, 0);
			if(weight > 0)
			{
				this.backendNames.add(name);
				for(int j = 0; j < weight; ++j)
				{
					this.weightedBackendNames.add(name);
				}
			}
			name = FrameworkWrapper.getStringProperty("backend." + (++i), properties, null);
		}

		this.nextBackendIndex = 0;
		if(!properties.isEmpty())
		{
			Collections.shuffle(this.weightedBackendNames);
		}
	}

	@Override
	public void dispose()
	{
		this.backendNames.clear();
		this.weightedBackendNames.clear();

		this.backendNames = null;
		this.weightedBackendNames = null;
	}

	@Override
	public void init()
	{
		Iterator itr = this.backendNames.iterator();
		while(itr.hasNext())
		{
			String name = (String)itr.next();
			VirtualCurrencyManager.init(name);
		}
	}

	@Override
	public void requestCurrencyUpdate()
	{
		Iterator itr = this.backendNames.iterator();
		while(itr.hasNext())
		{
			String name = (String)itr.next();
			VirtualCurrencyManager.requestCurrencyUpdate(name);
		}
	}

	@Override
	public void requestOffers()
	{
		// Round-robin over the weighted list, wrapping to 0 at the end; with [a, b, a], successive
		// calls go to a, b, a, a, b, a.
		String name = (String)this.weightedBackendNames.get(this.nextBackendIndex);
		VirtualCurrencyManager.requestOffers(name);

		++this.nextBackendIndex;
		if(this.nextBackendIndex >= this.weightedBackendNames.size())
		{
			this.nextBackendIndex = 0;
		}
	}
}
