package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.anchorEditors.PanelMinimumSizeDialog;
import com.welrilia.dlgedit.layout.FoamPanel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class MinimumSizeAction extends DialogAwareAction
{
	private int mode;

	/**
	 * MinimumSizeAction - pass in mode sets which is being eidted.
	 * @param text - used for label in menu
	 * @param mode - which minimum size is edited; 5 edits the minimum width, others the minimum height
	 */
	public MinimumSizeAction(String text, int mode)
	{
		super(text);
		this.mode = mode;
	}

	public void actionPerformed(ActionEvent evt)
	{
		PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
		if (selectedPanel == null)
		{
			JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), "Select a dialog, then choose this menu.");
			return;
		}
		// put up the dialog
		PanelMinimumSizeDialog dialog = new PanelMinimumSizeDialog(DlgEdit.getInstance().getFrame(), selectedPanel, mode);
		dialog.show();
		if (!dialog.isCancelled())
		{
			FoamPanel panel = selectedPanel.getFoamPanel();
			// Mode 5 sets the minimum width; every other mode sets the minimum height.
			if (mode == 5)
			{
				// A selected property takes precedence over the numeric offset.
				if (dialog.getSelectedProperty() != null)
					panel.setMinimumWidthInfo(dialog.getSelectedBeans(), dialog.getSelectedProperty());
				else
					panel.setMinimumWidthInfo(dialog.getSelectedBeans(), dialog.getOffset());
			}
			else
			{
				if (dialog.getSelectedProperty() != null)
					panel.setMinimumHeightInfo(dialog.getSelectedBeans(), dialog.getSelectedProperty());
				else
					panel.setMinimumHeightInfo(dialog.getSelectedBeans(), dialog.getOffset());
			}
			// pack() then runs the layout again so the new minimum takes effect.
			selectedPanel.markDirty();

			// layout again
			selectedPanel.pack();
		}
	}

	public void updateState()
	{
		PanelEditor edit = DlgEdit.getInstance().getSelectedEditor();
		// The action applies only to FoamPanel content panes; otherwise it stays disabled even
		// with an editor selected.
		if (edit != null)
		{
			// check if it's a foampanel and not a template or something else
			if (edit.getContentPane() instanceof FoamPanel)
				super.updateState();
			else
				setEnabled(false);
		}
		else
			setEnabled(false);
	}
}
