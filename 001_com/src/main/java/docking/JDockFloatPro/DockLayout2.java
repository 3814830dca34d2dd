/*
 * Positions a container's children at rectangles from a GrowArray, one per child in order. The
 * rectangles come from a ToolBarLayout's current row, or from a FloatingDockPanel's drag state:
 * its current row when repositioning, otherwise spare or temporary items chosen by side. Without
 * repositioning, each item is centered across the panel on the axis that side does not run along.
 * Preferred and minimum sizes are fixed, and adding or removing components records nothing.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

class DockLayout2 implements LayoutManager
{
   private FloatingDockPanel panel;
   private ToolBarLayout sourceRoot;

   DockLayout2(FloatingDockPanel panel)
   {

      this.panel=panel;

   }

   DockLayout2(ToolBarLayout root)
   {

      this.sourceRoot=root;

   }

   public void addLayoutComponent(String name, Component comp)
   {

   }

   public void removeLayoutComponent(Component comp) { }

   public Dimension preferredLayoutSize(Container parent)
   {

      return  new Dimension(100, 20);

   }

   public Dimension minimumLayoutSize(Container parent)
   {

      return new Dimension(20, 20);
   }

   public void layoutContainer(Container parent)
   {
     try
     {


         // With no drag state and no toolbar source, children are left where they are.
         if ((panel == null || panel.dragState == null) && sourceRoot == null)
            return;

         GrowArray items;
         if (sourceRoot != null || panel.reposition)
         {
            if (sourceRoot != null)
            {
               items=sourceRoot.currentRow();
            }
            else
            {
               items=panel.dragState.currentRow();
            }
         }
         else
         {
            GrowArray spareItems, tempItems;
            if (panel != null)
            {
               spareItems=panel.dragState.spareItems;
               tempItems=panel.dragState.tempItems;
            }
            else
            {
               spareItems=sourceRoot.spareItems;
               tempItems=sourceRoot.tempItems;
            }

            // sides 1 and 3 use the primary bounds, the other sides the alternate bounds
            if (panel.side == 1 || panel.side == 3)
            {
               items=spareItems;
            }
            else
            {
               items=tempItems;
            }


         }

         if (items == null)
            return;

         Component[] clist=parent.getComponents();
         if (clist == null)
            return;
         int length=clist.length;
         // Components beyond the number of items keep their current bounds.
         if (length > items.size())
            length=items.size();

         Rectangle rect;
         int y, x;
         for (int i=0; i < length; i++)
         {
            rect=(Rectangle)(items.data[i]);

            y=rect.y;
            x=rect.x;

            // Example: a parent 200 wide and an item 80 wide gives x 60; on sides 1 and 3 a parent
            // 100 high and an item 20 high gives y 40.
            if (sourceRoot == null && !panel.reposition)
            {
               if (panel.side != 1 && panel.side != 3)
               {
                  if (rect.width != 0xFFFF)
                  {
                     x=(parent.getWidth()-rect.width)/2;
                  }
                  else
                  {
                     x=0;
                  }

               }
               else
               {
                  y=(parent.getHeight()-rect.height)/2;
               }
            }

            // Panel items are moved down one pixel, so the y of 40 above becomes 41.
            if (sourceRoot == null || panel != null && panel.reposition)
            {
               y++;
            }
            // Width 0xFFFF stretches the item across the parent.
            clist[i].setBounds(x, y, rect.width == 0xFFFF ? parent.getWidth() : rect.width, rect.height);

         }
     }
     catch (Exception x)
     {
         // Children placed before the exception keep their new bounds.
         x.printStackTrace();
     }


   }



}
