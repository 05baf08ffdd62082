// Stand-in for the SDK's list edge effect (the SDK is not served): the default edge effect.
package com.calldorado.ui.views;

import androidx.recyclerview.widget.RecyclerView;

public class CustomEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
}
