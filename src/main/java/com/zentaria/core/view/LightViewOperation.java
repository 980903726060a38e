package com.zentaria.core.view;

import com.zentaria.core.props.BasePropBlock;
import com.zentaria.model.internal.ViewFeature;

import java.util.Locale;

public class LightViewOperation extends ViewOperationBase {
	public LightViewOperation(String id) {
		super(id);
	}

	public String getDescription() {
		return "Light[illumination]";
	}

	public String getShortName() {
		return "light";
	}

	// A spotlight has a spread angle; a headlight follows the camera, so it has no camera coordinates setting.
	@Override
	protected BasePropBlock[] createSubOperations(ViewFeature feature) {
		// valueOf needs the id to name a ViewOperationID; the provider builds this class only for
		// the three light ids.
		ViewOperationID operationId = 
			ViewOperationID.valueOf(getID().toUpperCase(Locale.ENGLISH));
		return new BasePropBlock[] {new ViewOperations.LightSettingsSubOperation(
				operationId == ViewOperationID.SPOTLIGHT, operationId != ViewOperationID.HEADLIGHT)};
	}
}
