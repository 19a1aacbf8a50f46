/*
 * Wraps a java.awt.Shape in a named, numbered diagram object that is itself a Shape, forwarding
 * each geometric query (contains, intersects, path iteration, bounds) to the held shape. A
 * bit-flag status int records the selected, in-sequence and mouse-over flags, and each is/set pair
 * tests, sets or clears one bit without touching the others. Equality and hash code depend on the
 * ID alone. Subclasses supply clone and the per-label rectangles; getLabelBounds merges those
 * rectangles, and getShapeBoundsWithLabels adds the shape's own box.
 */
package itis.data;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class ShapeObject implements Shape, Cloneable
{
    /**
     * The flag values 2, 4 and 8 are single bits, so they combine with | and are tested with &; 0
     * means no flag is set.
     */
    public static final int STATUS_NORMAL = 0; //正常状态
    public static final int STATUS_SELECTED = 2; //选中状态(第2位为1)
    public static final int STATUS_SEQUENCE = 4; //划入选择区域身份(第3位为1)
    public static final int STATUS_MOUSE_ON = 8; //鼠标压于对象图形(第4位为1)
    /**
     * Each clear mask is 255 minus one flag, e.g. 253 = 255 - 2 = binary 11111101; ANDing with it
     * clears that flag, keeps the other low bits, and also zeroes any bit above bit 7.
     */
    public static final int STATUS_SELECTED_NOT = 253; //非选中状态(第2位为0)
    public static final int STATUS_SEQUENCE_NOT = 251; //非划入选择区域身份(第3位为0)
    public static final int STATUS_MOUSE_ON_NOT = 247; //鼠标非压于对象图形(第4位为0)
    /**
     * The combined values are ORs of the single flags, e.g. 6 = 2 | 4 and 14 = 2 | 4 | 8; status
     * equals one of them exactly only when no other bit is set.
     */
    public static final int STATUS_SELECTED_AND_SEQUENCE = 6; //选中那一刻的过渡状态,第2,3位为1.
    public static final int STATUS_SELECTED_AND_MOUSE_ON = 10; //已选中状态,鼠标压于图形区域,第2,4位为1.
    public static final int STATUS_SEQUENCE_AND_MOUSE_ON = 12; //圈选过渡状态,第3,4位为1.
    public static final int STATUS_SELECTED_AND_SEQUENCE_AND_MOUSE_ON = 14; //已选中状态,鼠标压于图形区域,第2,3,4位为1.
    public static final double HORIZONTAL_INSET = 5; //对象的外框盒与对象名之间的水平缩进
    public static final double VERTICAL_INSET = 5; //对象的外框盒与对象名之间的垂直缩进
    /**
     * Null until setShape is called, because the constructor does not set it; every geometric
     * method below dereferences it, so calling one of them first throws NullPointerException.
     */
    protected Shape shape; //形状,可以是通用的Shape对象
    protected String name; //名称
    /**
     * Drives both hashCode and equals, so changing it while the object sits in a HashSet or is a
     * HashMap key leaves it in the wrong bucket.
     */
    protected int ID = 0; //ID
    protected int status = STATUS_NORMAL; //状态

    public ShapeObject(String newName, int newID)
    {
        ID = newID;
        name = newName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int newID)
    {
        ID = newID;
    }

    public Shape getShape()
    {
        return shape;
    }

    public void setShape(Shape newShape)
    {
        shape = newShape;
    }

    @Override
    public int hashCode()
    {
        return ID;
    }

    /**
     * ***************************************************************************
     * 方法名称：equals
     * 功 能：如果两个对象具有同一节点信息,那就是相等的.
     * 参 数：obj为进行比较的对象
     * 返回值：true or false
     * *****************************************************************************
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ShapeObject == false)
        {
            return false;
        }

        // Two distinct objects with the same ID compare equal even if their names, shapes or
        // status differ; the subclass is not compared, so objects of two different subclasses with
        // one ID are also equal.
        if (this == obj || this.getID() == ((ShapeObject) obj).getID())
        {
            return true;
        }
        return false;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int newStatus)
    {
        status = newStatus;
    }

    /**
     * ***************************************************************************
     * 方法名称：isSelected
     * 功 能：判断对象是否被选中
     * 参 数：无
     * 返回值：true or false
     * *****************************************************************************
     */
    public boolean isSelected()
    {
        if ((status & STATUS_SELECTED) == STATUS_SELECTED)
        {
            return true;
        }
        return false;
    }

    /**
     * ***************************************************************************
     * 方法名称：setSelected
     * 功 能：给该元素设置选中状态标志或设置非选中状态标志
     * 参 数：select={true,false};
     * 返回值：无
     * *****************************************************************************
     */
    public void setSelected(boolean select)
    {
        if (select == true)
        {
            // OR sets only bit 1, so calling this twice leaves status unchanged.
            status |= STATUS_SELECTED;
        }
        else
        {
            status &= STATUS_SELECTED_NOT; //0xfd
        }
    }

    /**
     * ***************************************************************************
     * 方法名称：isInSequence
     * 功 能：判断对象是否被划入选择区域
     * 参 数：无
     * 返回值：true or false
     * *****************************************************************************
     */
    public boolean isInSequence()
    {
        if ((status & STATUS_SEQUENCE) == STATUS_SEQUENCE)
        {
            return true;
        }
        return false;
    }

    /**
     * ***************************************************************************
     * 方法名称：setInSequence
     * 功 能：给该元素设置成被划入选择区域身份标志或设置成非划入选择区域身份标志
     * 参 数：inSequence={true,false}.
     * 返回值：无
     * *****************************************************************************
     */
    public void setInSequence(boolean inSequence)
    {
        if (inSequence == true)
        {
            status |= STATUS_SEQUENCE;
        }
        else
        {
            status &= STATUS_SEQUENCE_NOT; //0xfb
        }
    }

    /**
     * ***************************************************************************
     * 方法名称：isMouseOn
     * 功 能：判断鼠标是否压于对象图形内
     * 参 数：无
     * 返回值：true or false
     * *****************************************************************************
     */
    public boolean isMouseOn()
    {
        if ((status & STATUS_MOUSE_ON) == STATUS_MOUSE_ON)
        {
            return true;
        }
        return false;
    }

    /**
     * ***************************************************************************
     * 方法名称：setMouseOn
     * 功 能：给该对象元素设置鼠标压于自己身上的标志或设置非鼠标接触标志
     * 参 数：mouseOn={true,false}.
     * 返回值：无
     * *****************************************************************************
     */
    public void setMouseOn(boolean mouseOn)
    {
        if (mouseOn == true)
        {
            status |= STATUS_MOUSE_ON;
        }
        else
        {
            status &= STATUS_MOUSE_ON_NOT; //0xf7
        }
    }

    /**
     * Each coordinate getter asks the shape for a new bounding box, so the values follow any
     * transform; e.g. bounds (10,20,40,30) give X 10, Y 20 and centre (30,35).
     */
    public double getX()
    {
        return shape.getBounds2D().getX();
    }

    public double getY()
    {
        return shape.getBounds2D().getY();
    }

    public double getCenterX()
    {
        return shape.getBounds2D().getCenterX();
    }

    public double getCenterY()
    {
        return shape.getBounds2D().getCenterY();
    }

    /**
     * ***************************************************************************
     * 该对象各标签的外框矩形
     * @param labels
     * @param font
     * @param g
     * @return 
     * ***************************************************************************
     */
    public abstract Rectangle2D[] getLabelRects(String[] labels, Font font,
            Graphics2D g);

    /**
     * ***************************************************************************
     * 方法名称：getLabelBounds
     * 功 能：得到该对象的标签外框
     * 参 数：labels--结点标签
     *         font--标签的字体
     *         g--图形上下文
     * 返回值：返回2D矩形
     * *****************************************************************************
     */
    public Rectangle2D getLabelBounds(String[] labels, Font font, Graphics2D g)
    {
        // Precondition: getLabelRects must return at least one rectangle, because rects[0] is read
        // without a length check.
        Rectangle2D[] rects = getLabelRects(labels, font, g);
        // r2 is the array's first element itself, not a copy, so each union below writes its
        // result into that element.
        Rectangle2D r2 = rects[0];
        for (int i = 1; i < rects.length; i++)
        {
            // Grows r2 to cover each label rectangle in turn; e.g. (0,0,10,10) and (20,5,10,10)
            // give (0,0,30,15).
            Rectangle2D.union(rects[i], r2, r2);
        }
        //画线处的矩形,以便设定点开线时的范围,使得点击线的有效范围较大.
        Rectangle2D rLine = new Rectangle2D.Double(r2.getX(), r2.getY()
                + r2.getHeight(), r2.getWidth(), 5);
        Rectangle2D.union(rLine, r2, r2);
        return r2;
    }

    /**
     * ***************************************************************************
     * 方法名称：getShapeBoundsWithLabels
     * 功 能：该对象的外框盒与标签外框之和
     * 参 数：labels--节点标签
     *         font--标签的字体
     *         g--图形上下文
     * 返回值：返回2D矩形
     * *****************************************************************************
     */
    public Rectangle2D getShapeBoundsWithLabels(String[] labels, Font font,
            Graphics2D g)
    {
        //该对象的外框盒
        Rectangle2D r2 = this.getBounds2D();
        // With null labels the result is the shape's bounds alone and getLabelRects is not called,
        // so font and g are not used on that path.
        if (labels != null)
        {
            //标签的外框矩形
            Rectangle2D r2Label = getLabelBounds(labels, font, g);
            // The union is written into r2, the rectangle just returned by getBounds2D.
            Rectangle2D.union(r2, r2Label, r2);
        }
        return r2;
    }

    /**
     * ***************************************************************************
     * 方法名称：transform
     * 功 能：对该对象的图形区域应用给定的仿射变换( p' = T * p)
     * 参 数：tx--一个由用户提供的AffineTransform对象
     * 返回值：无
     * *****************************************************************************
     */
    public void transform(AffineTransform tx)
    {
        // Replaces the field with the transformed result instead of changing the old shape, so a
        // reference obtained earlier from getShape still holds the old geometry.
        shape = tx.createTransformedShape(shape);
    }

    /**
     * Declared without a throws clause, so callers going through this type need not handle
     * CloneNotSupportedException.
     */
    @Override
    public abstract Object clone();

    /**
     * Every Shape method from here on forwards to the held shape unchanged, so hit testing and
     * drawing use its current geometry after any transform.
     */
    @Override
    public boolean contains(Point2D p)
    {
        return shape.contains(p);
    }

    @Override
    public boolean contains(double x, double y)
    {
        return shape.contains(x, y);
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return shape.contains(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return shape.contains(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        return shape.intersects(r);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return shape.intersects(x, y, w, h);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return shape.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return shape.getPathIterator(at, flatness);
    }

    @Override
    public Rectangle getBounds()
    {
        return shape.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        return shape.getBounds2D();
    }
}
