/*
 * Opens the editing dialog that matches the type of anchor a component has on one edge, then
 * applies the user's changes to the panel's anchoring layout. perform takes the first selected
 * component and hands it to the static editAnchor, which other code can also call directly. After
 * a confirmed dialog, the layout is revalidated, the panel marked dirty, an undoable snapshot
 * recorded and the selection told that the panel changed. refreshState keeps the action enabled
 * only when AnchorStates.isSingleAnchored accepts the current selection for this edge.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.editor.anchorEditors.AnchorDialog;
import com.welrilia.dlgedit.editor.anchorEditors.ButtonBarAnchorDialog;
import com.welrilia.dlgedit.editor.anchorEditors.CenteringAnchorDialog;
import com.welrilia.dlgedit.editor.anchorEditors.OffsetAnchorDialog;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Component;
import java.util.List;
import java.util.logging.Logger;

public final class EditAnchorAction extends DialogAction {
	private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.menus.EditAnchorAction");
	private int edge;

	public EditAnchorAction(String label, int edge, Selection selection) {
		super(label, selection);
		this.edge = edge;
		refreshState();
	}

	protected void perform(PanelEditor editor) {
		List selections = DlgEdit.getInstance().getFrame().getLayoutOptions().getSelectionList();
		// Only the first selected component is used; refreshState enables the action only when
		// isSingleAnchored accepts the selection.
		Component component = (Component) selections.get(0);
		editAnchor(editor, component, edge);
	}

	public static void editAnchor(PanelEditor editor, Component component, int edge) {
		AnchoringLayout layout = editor.getAnchoringLayout();
		Anchor anchor = layout.getConstraint(component, edge);
		AnchorDialog dialog = null;
		if (anchor instanceof OffsetAnchor) {
			OffsetAnchor offsetAnchor = (OffsetAnchor) anchor;
			dialog = new OffsetAnchorDialog(DlgEdit.getInstance().getFrame(), editor, offsetAnchor, component, edge);
		} else if (anchor instanceof CenteringAnchor) {
			CenteringAnchor centeringAnchor = (CenteringAnchor) anchor;
			dialog = new CenteringAnchorDialog(DlgEdit.getInstance().getFrame(), editor, centeringAnchor, component,
					edge);
		} else if (anchor instanceof ButtonsAnchor) {
			ButtonsAnchor buttonsAnchor = (ButtonsAnchor) anchor;
			dialog = new ButtonBarAnchorDialog(DlgEdit.getInstance().getFrame(), editor, buttonsAnchor, component,
					edge);
		} else {
			// Anchors of any other type have no dialog, so nothing is shown or changed.
			return;
		}
		dialog.show();
		// A cancelled dialog returns before the snapshot is built, so no change and no undo entry
		// is made.
		if (dialog.isCancelled()) {
			return;
		}
		// The snapshot is built before applyChanges, and captureConstraints runs only after
		// validate. If validate throws IllegalStateException, the error is logged instead of the
		// edit being added to the undo manager, and nothing here rolls back the applied changes.
		LayoutSnapshotEdit snapshot = new LayoutSnapshotEdit(editor);
		dialog.applyChanges();
		component.invalidate();
		try {
			editor.validate();
			editor.markDirty();
			snapshot.captureConstraints();
			editor.getUndoManager().addEdit(snapshot);
		} catch (IllegalStateException e) {
			logger.severe("Creating a centered percentage created an invalid layout");
		}

		Selection selection = DlgEdit.getInstance().getFrame().getLayoutOptions();
		selection.firePanelChanged(editor);
	}

	public void refreshState() {
		DlgEdit dlgEdit = DlgEdit.getInstance();
		PanelEditor selectedEditor = dlgEdit.getSelectedEditor();

		boolean enableAction = false;
		if (selectedEditor == null) {
			enableAction = false;
		} else {
			AnchoringLayout layout = selectedEditor.getAnchoringLayout();
			List selectionList = dlgEdit.getFrame().getLayoutOptions().getSelectionList();
			enableAction = AnchorStates.isSingleAnchored(layout, selectionList, edge);
		}
		setEnabled(enableAction);
	}
}
