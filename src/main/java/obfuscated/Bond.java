/*
 * Models a link between two atoms that can draw itself as a line and that compares, hashes and
 * prints the same whichever atom is given first. draw goes through toLine, which yields nothing
 * until both atoms are set, so a bond built with one atom draws nothing. toString puts the atoms
 * in a fixed order and hashCode hashes that text, so a bond and its reverse get the same hash.
 */
package obfuscated;

import MyShapes.MyLine2D;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class Bond
{
   public Atom first;
   public Atom second;
   public int order;
   public Bond(Atom a0)
   {
      this.first=a0;
   }
   public Bond(Atom a0, Atom a1)
   {
      this.first=a0;
      this.second=a1;
   }
   public void draw(Graphics2D g)
   {
      MyLine2D.Double l=this.toLine();
      if (l!=null) l.drawAndFill(g);
   }
   MyLine2D.Double toLine()
   {
      if ((this.first!=null)&&(this.second!=null))
         return new MyLine2D.Double(this.first.getPoint(),this.second.getPoint());
      return null;
   }

   /**
    * Two bonds are equal when they join the same atoms, in either direction.
    */
   @Override
   public boolean equals(Object o1)
   {
      if (o1 instanceof Bond)
      {
         Bond atomBond=(Bond)o1;
         return ((first.equals(atomBond.first)) && (second.equals(atomBond.second))) || ((first.equals(atomBond.second)) && (second.equals(atomBond.first)));
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      return this.toString().hashCode();
   }

   public Bond[] getSubBonds(int subComputeNquaziv) {
      throw new Error("not supported yet");
   }
   
   @Override
   public String toString() {
      //atoms are printed in a fixed order so both directions give the same text
      double n1= this.first.getRank();
      double n2= this.second.getRank();
      // Lower rank goes first. On equal rank, the atom with the smaller x goes first, then the one
      // with the smaller y. With equal ranks, points (15,33) and (10,20) print with the x 10 point
      // first in either order.
      return ((n1==n2        )?(((this.first.getPoint().x<this.second.getPoint().x)||((this.first.getPoint().x==this.second.getPoint().x)&&(this.first.getPoint().y<this.second.getPoint().y)))?("bond "+this.first.getPoint()+" --> "+this.second.getPoint()):("bond "+this.second.getPoint()+" --> "+this.first.getPoint())):(n1<n2)?("bond "+this.first.getPoint()+" --> "+this.second.getPoint()):("bond "+this.second.getPoint()+" --> "+this.first.getPoint()));
   }
   public static void runDemo(String[] args) {
      // The second bond joins the same coordinates in reverse, so indexOf and equals both go
      // through the direction-free equals.
      Bond ada= new Bond(new Atom(10.0,20.0),new Atom(15.0,33.0));
      Bond ada2= new Bond(new Atom(15.0,33.0),new Atom(10.0,20.0));
      ArrayList x=new ArrayList<>();
      x.add(ada);
      System.out.println(x.indexOf(ada2));
      System.out.println(ada2.equals(ada));
      x.add(ada2);
      System.out.println(ExportUtils.listToString(x));
      
   }
}
